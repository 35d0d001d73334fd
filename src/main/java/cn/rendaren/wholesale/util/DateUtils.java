/*
 * Formats a millisecond timestamp in the device's default time zone.
 */
package cn.rendaren.wholesale.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * DateUtils  时间格式化
 */

public class DateUtils {

    /**
     * 毫秒时间戳转成 yyyy-MM-dd HH:mm:ss
     */
    public static String getFormateDate(long time) {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
}
