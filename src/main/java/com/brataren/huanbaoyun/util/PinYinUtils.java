/*
 * Converts a string to upper-case, toneless pinyin one character at a time with pinyin4j.
 * Characters that have no reading are kept and upper-cased.
 */
package com.brataren.huanbaoyun.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Chinese to pinyin, upper-case and without tones; other characters are kept (upper-cased).
 */
public class PinYinUtils {

    public static String getPinYin(String text) {
        if (text == null || text.length() == 0) {
            // Null or empty text gives "#" rather than an empty string.
            return "#";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V the letter ü is written as "V".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = null;
            try {
                // Returns null for characters that are not Chinese. A character with several
                // readings returns all of them, and only the first is used.
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                py = null;
            }
            if (py != null && py.length > 0) {
                sb.append(py[0]);
            } else {
                // For example, "a1" becomes "A1", while a Chinese character is replaced by its
                // pinyin.
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
