/*
 * Writes a smaller, upright JPEG copy of an image file. It reads only the size first to pick a
 * power-of-two sample size, decodes at that size, rotates by the given degree if it is nonzero,
 * then compresses at quality 80 into destDir + fileName.
 */
package cn.rendaren.wholesale.imagepress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * BitmapResizeUtil  压缩图片:缩小到长边约1280像素,按角度转正,存成JPEG
 */

public class BitmapResizeUtil {

    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把src压缩后存到destDir + fileName
     */
    public static void compressBitmap(String src, String destDir, String fileName, int degree) {
        // destDir and fileName are joined as plain strings, so destDir must end with a separator.
        new File(destDir).mkdirs();

        // 先只读尺寸,算出缩小倍数
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sampleSize = 1;
        // Doubles the sample size while halving again keeps the long side at 1280 or more; for
        // 4000x3000, 4000/2 = 2000 passes and 4000/4 = 1000 fails, so it decodes at 2000x1500,
        // while images under 2560 on the long side keep sample size 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            // An undecodable source writes no file and reports nothing.
            return;
        }

        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, so the source is recycled only when a new
            // one was made.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destDir + fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycled whether or not compression succeeded, as the bitmap is not used after this.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
