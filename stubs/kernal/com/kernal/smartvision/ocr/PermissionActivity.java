// Stand-in for the Kernal SmartVision VIN camera OCR SDK: compile-only (its caller ConsignmentCarActivity.showCarameActivity is never called).
package com.kernal.smartvision.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The SDK's permission request screen: here it closes at once. */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** next: the screen to open once granted (the caller passes "CameraActivity"). */
    public static void startActivityForResult(Activity activity, int requestCode, String next, String... permissions) {
        activity.startActivityForResult(new Intent(activity, PermissionActivity.class), requestCode);
    }
}
