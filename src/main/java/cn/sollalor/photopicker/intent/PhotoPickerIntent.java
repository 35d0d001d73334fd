package cn.sollalor.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import cn.sollalor.photopicker.ImageConfig;
import cn.sollalor.photopicker.PhotoPickerActivity;
import cn.sollalor.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Intent for PhotoPickerActivity
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        // The intent always targets PhotoPickerActivity; the setters below only add extras to it.
        super(packageContext, PhotoPickerActivity.class);
    }

    /**
     * Whether to show taking photos
     */
    public void setShowCarema(boolean show) {
        putExtra("show_camera", show);
    }

    /**
     * Set max selected count
     */
    public void setMaxTotal(int total) {
        putExtra("max_select_count", total);
    }

    /**
     * Set selected model
     */
    public void setSelectModel(SelectModel model) {
        // SelectModel's toString() must return decimal integer text, because it is parsed into the
        // int extra; any other text throws NumberFormatException.
        putExtra("select_count_mode", Integer.parseInt(model.toString()));
    }

    /**
     * Set the default selected paths
     */
    public void setSelectedPaths(ArrayList<String> imagePaths) {
        // The list is stored under its own key, apart from the single-value extras.
        putStringArrayListExtra("default_result", imagePaths);
    }

    /**
     * Set image config
     */
    public void setImageConfig(ImageConfig imageConfig) {
        putExtra("image_config", imageConfig);
    }
}
