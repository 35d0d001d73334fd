/*
 * Turns a photo's EXIF orientation tag into a rotation in degrees, the form compressBitmap takes.
 */
package cn.rendaren.wholesale.imagepress;

import android.media.ExifInterface;

import java.io.IOException;

/*
 * RotatePictureUtil  读取照片的旋转角度
 */

public class RotatePictureUtil {

    /**
     * 由EXIF方向得到照片需要旋转的角度:0、90、180、270,读不到时为0
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, undefined and mirrored orientations all land here, so mirrored photos
                // are reported as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF data cannot be read counts as upright.
            e.printStackTrace();
            return 0;
        }
    }
}
