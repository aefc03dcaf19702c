/*
 * Formats and parses timestamps with SimpleDateFormat patterns, accepting seconds or milliseconds
 * as a long or as a numeric string. timeToString normalizes its input through server10To13 before
 * formatting. getTime goes the other way, parsing a formatted string back into a seconds string.
 */
package com.brataren.huanbaoyun.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String DATE_TIME = "yyyy-MM-dd_HH:mm:ss";
    public static final String DATE_Y = "yyyy";
    public static final String DATE_MD = "MM月dd日";
    public static final String DATE_YMD = "yyyy-MM-dd";
    public static final String DATE_YMD2 = "yyyy/MM/dd";

    public static final String DATE_HM = "HH:mm";
    /**
     * 时间默认格式（年-月-日）
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd";
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String YMDHMS_ = "yyyy_MM_dd_HH_mm_ss";
    public static final String YMDHM = "yyyy-MM-dd HH:mm";

    public static String timeToString_YMD(Object time) {
        return timeToString(time, DATE_YMD);
    }

    public static String timeToString_YMD2(Object time) {
        return timeToString(time, DATE_YMD2);
    }

    public static String timeToString(Object value, String format) {
        String result = "";
        if (value instanceof Long) {
            long time = (long) value;
            // Zero or negative values give an empty string.
            if (time <= 0) {
                result = "";
            } else {
                // Example: 1500000000 has ten digits and is treated as seconds, so it becomes
                // 1500000000000 ms before formatting.
                time = server10To13(time);
                SimpleDateFormat df = new SimpleDateFormat(format);
                result = df.format(server10To13(time));
            }
        } else if (value instanceof String) {
            result = (String) value;
            if (StringUtils.isEmpty(result)) {
                result = "";
            } else {
                long lt = 0;
                try {
                    lt = Long.valueOf(result);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Non-numeric strings and "0" are returned unchanged; numeric strings go back
                // through the Long branch.
                if (lt != 0) {
                    result = timeToString(lt, format);
                }
            }
        }
        return result;
    }

    /**
     * 取得今天凌晨的时间戳
     */
    public static long getTodayZero() {

        Date date = new Date();

        // 28800000 ms is 8 hours and 86400000 ms is one day. Shifting by 8 hours, taking the
        // remainder within the day and subtracting it gives midnight in UTC+8, whatever the device
        // time zone.
        return date.getTime() - ((date.getTime() + 28800000) % 86400000);
    }


    public static long server10To13(long time) {
        if (time <= 0) {
            return 0;
        } else if (("" + time).length() == 10) {//秒转毫秒
            time = time * 1000;
        }

        // Any positive value that is neither 10 nor 13 digits long becomes 0.
        if (("" + time).length() != 13) {

            return 0;
        }
        return time;
    }

    public static String getTime(String time, String format) {
        SimpleDateFormat sdr = new SimpleDateFormat(format, Locale.CHINA);
        String times = null;
        Date date = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            // The first 10 digits of the millisecond value are the seconds; a parse failure
            // returns null.
            times = String.valueOf(l).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    public static String getNowTime(String format) {
        // Uses the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}
