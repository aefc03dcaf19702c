/*
 * String checks and formatting used by screens: phone and letter validation, empty tests that also
 * count the text "null" as empty, EditText checks that toast when a field is blank, an HTML
 * template filled from assets, and distance and decimal formatting. The validation helpers show
 * their own toast, so callers only need to act on the boolean.
 */
package com.brataren.huanbaoyun.util;

import android.content.Context;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Null or a number that does not match shows the same toast and returns false. The whole
     * string must be 11 digits: an allowed three-digit prefix such as 138 or 199, then exactly 8
     * digits. "13812345678" passes; the 10-digit "1381234567" fails.
     */
    public static boolean isChinaPhoneLegal(String str) {

        if (str == null) {
            ToastUtils.showMessage("请输入正确的手机号码");
            return false;
        }

        String regExp = "^((13[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";

        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);

        boolean b = m.matches();
        if (!b) ToastUtils.showMessage("请输入正确的手机号码");

        return m.matches();
    }

    /**
     * 获取字母
     *
     * @param str
     * @return
     */
    public static String getAbc(String str) {


        // Removes every character from U+4E00 to U+9FA5 and keeps everything else, including
        // digits and punctuation, so "ab中1" becomes "ab1".
        String reg = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(str);

        // 去掉中文字符
        return mat.replaceAll("");
    }

    // 判断一个字符串是否都为字母
    public static boolean isAlphabet(String str) {
        if (isEmptyNull(str)) return false;
        for (int i = 0; i < str.length(); i++) {
            // Only ASCII A–Z (65–90) and a–z (97–122) count: "abC" gives true, "a1" gives false,
            // and empty, null or "null" gives false.
            if (!(((str.charAt(i) >= 65) && (str.charAt(i) <= 90)) || ((str.charAt(i) >= 97) && (str.charAt(i) <= 122)))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isEmptyNull(String input) {
        // The literal text "null" counts as empty here; isEmpty below does not treat it that way.
        if (input == null || input.length() == 0 || "null".equals(input)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean noEmptyNull(String input) {
        return !isEmptyNull(input);
    }

    public static boolean isEmpty(String input) {
        if (input == null || input.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean noEmpty(String input) {
        return !isEmpty(input);
    }

    /**
     * Reads assets/discover.html line by line, ending each line with \n, and puts content (or
     * nothing when it is null) in place of the marker comment. Returns null if the asset cannot be
     * read.
     */
    public static String initContent(Context context, String content, boolean showImage, boolean showComment) {
        String result = null;
        try {
            InputStream in = context.getResources().getAssets().open("discover.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), 16 * 1024);
            String line;
            StringBuilder sBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sBuilder.append(line).append("\n");
            }
            result = sBuilder.toString();
            in.close();
            reader.close();
            result = result.replace("<--@#$%discoverContent@#$%-->", content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true when the field is blank, after toasting key as given; a true result means the
     * caller should stop.
     */
    public static boolean editTextHint(EditText edt, String key) {
        if (isEmpty(edt.getText().toString())) {

            ToastUtils.showMessage(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as editTextHint, but the toast puts 请输入 in front of key.
     */
    public static boolean editTextHint2(EditText edt, String key) {
        if (isEmpty(edt.getText().toString())) {

            ToastUtils.showMessage("请输入" + key);
            return true;
        } else {
            return false;
        }
    }

    public static boolean editTextHint(EditText edt) {
        if (isEmpty(edt.getText().toString())) {


            // A missing hint becomes "", so the toast reads just 请输入.
            String hint = edt.getHint() == null ? null : edt.getHint().toString();
            if (hint == null) hint = "";

            // Hints that already start with 填写 or 输入 only get 请 in front. Hint 输入姓名 gives 请输入姓名,
            // and hint 姓名 also gives 请输入姓名.
            if (hint != null && (hint.startsWith("填写") || hint.startsWith("输入")))
                ToastUtils.showMessage("请" + edt.getHint().toString());
            else ToastUtils.showMessage("请输入" + hint);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text that is not a number is returned unchanged after the stack trace is printed.
     */
    public static String getDistance(String s) {
        try {
            long i = Long.valueOf(s);
            s = getDistance(i);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 格式化距离
     */
    public static String getDistance(long i) {
        // Values up to and including 1000 stay in metres ("1000m"). From 1001 to 9999 the result
        // is km with one decimal (2500 → "2.5km"). From 10000 up, integer division is used, so
        // 12345 → "12km".
        if (i > 1000) {
            if (i < 10000)
                return getdouble((float) i / 1000, 1) + "km";
            return i / 1000 + "km";
        } else
            return i + "m";
    }

    public static String getdouble(double a, int i) {
        // Builds a pattern such as "%.1f"; String.format uses the default locale, so the decimal
        // separator can differ by device.
        return String.format("%." + i + "f", a);
    }

    public static String getdouble2(double a) {
        return String.format("%.2f", a);
    }

    /**
     * Returns the input unchanged when it is not a number; otherwise formats it with two decimals,
     * for example "3.14159" → "3.14".
     */
    public static String getdouble2(String s) {
        double a;
        try {
            a = Double.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return s;
        }
        return String.format("%.2f", a);
    }

}
