/*
 * Small helpers for the external storage state, its root path and the FileProvider authority
 * string.
 */
package cn.rendaren.wholesale.util;

import android.content.Context;
import android.os.Environment;

/*
 * SdUtils  SD卡工具类
 */

public class SdUtils {

    /**
     * SD卡是否可用
     */
    public static boolean isSdcardExist() {
        // Only the mounted state counts; read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡根目录,结尾没有"/"
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 清单里FileProvider的authority
     */
    public static String getFileProviderName(Context context) {
        // Must equal the authority declared for the FileProvider in the manifest.
        return context.getPackageName() + ".provider";
    }
}
