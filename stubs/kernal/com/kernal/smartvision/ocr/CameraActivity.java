// Stand-in for the Kernal SmartVision VIN camera OCR SDK: compile-only (its caller ConsignmentCarActivity.showCarameActivity is never called).
package com.kernal.smartvision.ocr;

import android.app.Activity;
import android.os.Bundle;

/** The VIN scanning camera screen: here it closes at once. */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
