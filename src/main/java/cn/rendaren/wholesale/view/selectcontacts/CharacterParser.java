/*
 * Turns a string into pinyin initials. Each non-ASCII char is encoded in GB2312 and its two-byte
 * code is looked up in the ranges of CODES; the range index picks a lowercase letter from LETTERS.
 * Every other char passes through unchanged, and one shared instance serves all callers.
 */
package cn.rendaren.wholesale.view.selectcontacts;

import java.io.UnsupportedEncodingException;

/*
 * CharacterParser  汉字转拼音首字母
 * GB2312一级汉字按拼音排序,由汉字的GB2312编码所在区间得到拼音首字母;其它字符原样保留
 */

public class CharacterParser {

    // 各首字母在GB2312中第一个汉字的编码(没有I、U、V开头的拼音),最后一个是一级汉字的结束
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * LETTERS has one entry fewer than CODES, so CODES[i + 1] always exists; range i runs from
     * CODES[i] up to, but not including, CODES[i + 1].
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 每个汉字换成它的拼音首字母(小写),其它字符不变
     */
    public String getSelling(String chs) {
        // Null gives ""; any other input gives exactly one output char per input char.
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            buffer.append(c < 0x80 ? c : convert(c));
        }
        return buffer.toString();
    }

    private char convert(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // A char that GB2312 cannot map encodes to a single byte, and a code outside the whole
            // table matches no range; both cases return the char itself.
            if (bytes.length == 2) {
                // Masking with 0xFF undoes sign extension, so high and low byte join into an
                // unsigned code.
                int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
                for (int i = 0; i < LETTERS.length(); i++) {
                    if (code >= CODES[i] && code < CODES[i + 1]) {
                        return LETTERS.charAt(i);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return c;
    }
}
