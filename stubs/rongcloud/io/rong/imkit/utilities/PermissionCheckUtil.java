// Stand-in for the RongCloud IM SDK: in-memory, for running the app under Robolectric.
package io.rong.imkit.utilities;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtil {

    private static final int REQUEST_PERMISSIONS = 100;

    /** True when all are granted; otherwise asks for them and returns false (the user clicks again). */
    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }
}
