/*
 * Reads a whole file into memory and returns it as single-line Base64 text.
 */
package cn.rendaren.wholesale.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * ImagesUtils  图片工具类
 */

public class ImagesUtils {

    /**
     * 文件内容转成不换行的Base64(放进JSON里),读不了时返回null
     */
    public static String fileToBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1, so the whole file is held in memory at
            // once.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A missing or unreadable file ends here, so callers must handle null.
            e.printStackTrace();
            return null;
        } finally {
            // Closes the input on every path; the byte array stream needs no closing.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
