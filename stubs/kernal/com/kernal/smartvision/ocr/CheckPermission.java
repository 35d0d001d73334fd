// Stand-in for the Kernal SmartVision VIN camera OCR SDK: compile-only (its caller ConsignmentCarActivity.showCarameActivity is never called).
package com.kernal.smartvision.ocr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckPermission {

    private final Context mContext;

    public CheckPermission(Context context) {
        mContext = context;
    }

    /** True when any of the permissions is not granted yet (the caller then asks for them). */
    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
