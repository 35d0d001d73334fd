/*
 * Checks a Chinese resident ID number of 15 or 18 characters in stages: length, digits, birth
 * date, province code and, for 18-character numbers, the check character. The first stage that
 * fails returns its message, and a number that passes every stage returns an empty string.
 */
package cn.rendaren.wholesale.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
 * IDCard  身份证号码校验
 */

public class IDCard {

    // 省级行政区代码
    private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    // 前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以11的余数对应的校验码
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号码
     *
     * @return 有效时返回"",否则返回错误信息
     */
    public String IDCardValidate(String IDStr) {
        if (IDStr.length() != 15 && IDStr.length() != 18) {
            return "身份证号码长度应该为15位或18位。";
        }
        // 15位号码的年份只有两位,补上"19"
        String digits17 = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6);
        // The 18th character is left out of this test because it may be X; only the checksum
        // checks it.
        if (!digits17.matches("\\d+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }

        // 出生日期
        String birthday = digits17.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible days or months instead of rolling them over into the
        // next month.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birthday);
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        // Birth dates in the future or before 1900 are refused.
        if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
            return "身份证生日不在有效范围。";
        }

        if (!AREA_CODES.contains(digits17.substring(0, 2))) {
            return "身份证地区编码错误。";
        }

        // 18位号码校验最后一位
        if (IDStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (digits17.charAt(i) - '0') * WEIGHTS[i];
            }
            // A weighted sum of 167 leaves 167 % 11 = 2, so the last character must be X;
            // toUpperCase lets a lowercase x match too.
            if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
