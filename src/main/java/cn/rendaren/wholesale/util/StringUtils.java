/*
 * Formats amount strings for display.
 */
package cn.rendaren.wholesale.util;

import java.math.BigDecimal;

/*
 * StringUtils  金额显示格式
 */

public class StringUtils {

    /**
     * 金额(单位万)最多保留两位小数,去掉末尾的0; 空值显示0,不是数字原样返回
     */
    public static String getWanFormat(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return "0";
        }
        try {
            // Rounds half up to two places, then drops zeros: 12.345 gives 12.35, 12.50 gives
            // 12.5, and 100 gives 100 because toPlainString keeps stripTrailingZeros' 1E+2 from
            // showing.
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
