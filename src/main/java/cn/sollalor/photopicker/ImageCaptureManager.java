/*
 * Creates a timestamped JPEG file in the shared Pictures folder for the camera to write into and
 * keeps its path. Later it asks the media scanner to index that path. createImageFile must run
 * first; until then getCurrentPhotoPath returns null and galleryAddPic has no path to scan.
 */
package cn.sollalor.photopicker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * ImageCaptureManager  拍照用的文件,拍完后加入相册
 */

public class ImageCaptureManager {

    private final Context mContext;
    private String mCurrentPhotoPath;

    public ImageCaptureManager(Context context) {
        mContext = context;
    }

    /**
     * 在系统相册目录下新建一个空的照片文件,记住它的路径
     */
    public File createImageFile() throws IOException {
        // Names have one-second precision, so two calls within the same second get the same file
        // name, and createNewFile then leaves the existing file in place.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        image.createNewFile();
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /**
     * 通知媒体库扫描拍好的照片
     */
    public void galleryAddPic() {
        MediaScannerConnection.scanFile(mContext, new String[]{mCurrentPhotoPath}, null, null);
    }
}
