/*
 * Sums and empties the app's internal and external cache directories. Sizes are added up
 * recursively and formatted for display. Clearing deletes the contents through
 * FileManage.deleteFile but leaves both cache directories in place.
 */
package com.brataren.huanbaoyun.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's internal and external cache directories.
 */
public class CleanMessageUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        // The external cache directory can be null when there is no external storage;
        // getFolderSize counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // Only the children are deleted, so the cache directory itself stays for later use.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                FileManage.deleteFile(f);
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles can return null for an unreadable directory, which then counts as 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * "0KB" below one kilobyte, else KB / MB / GB with up to two decimals, e.g. "12.34KB", "1.5MB".
     */
    static String getFormatSize(long size) {
        // Example: 1,572,864 bytes gives kb = 1536, which is at least 1024, so it is divided once
        // to 1.5 and printed as "1.5MB". Any value under 1024 bytes gives "0KB".
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Stops at TB, so larger sizes show as many TB.
        while (kb >= 1024 && i < units.length - 1) {
            kb /= 1024;
            i++;
        }
        // Rounds half up to two decimals and strips trailing zeros, so 2.004 prints as "2" and
        // 12.345 as "12.35".
        return new BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }
}
