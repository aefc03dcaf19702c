/*
 * Builds an ACTION_VIEW intent for a local file. It exposes the file through the app's
 * FileProvider and sets a MIME type looked up from the file extension.
 */
package com.brataren.huanbaoyun.util;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.brataren.huanbaoyun.AppApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a view intent for a local file, with a MIME type chosen by extension.
 */
public class OpenFileUtil {
    /**
     * Keys are lower-case extensions without the dot; types not listed fall back to a wildcard.
     */
    private static final Map<String, String> MIME = new HashMap<>();

    static {
        MIME.put("pdf", "application/pdf");
        MIME.put("doc", "application/msword");
        MIME.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME.put("xls", "application/vnd.ms-excel");
        MIME.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME.put("ppt", "application/vnd.ms-powerpoint");
        MIME.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME.put("txt", "text/plain");
        MIME.put("jpg", "image/jpeg");
        MIME.put("jpeg", "image/jpeg");
        MIME.put("png", "image/png");
        MIME.put("gif", "image/gif");
        MIME.put("apk", "application/vnd.android.package-archive");
        MIME.put("zip", "application/zip");
        MIME.put("html", "text/html");
    }

    public static Intent openFile(String path) {
        File file = new File(path);
        String name = file.getName();
        // Uses the last dot, so "a.tar.gz" looks up "gz", which is not mapped.
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            // Lower-casing with Locale.ROOT lets "Report.PDF" match "pdf" on any device locale.
            type = MIME.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a non-Activity context. The read grant lets the viewing
        // app open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a provider declared by the app; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(AppApplication.getInstance(),
                "com.brataren.huanbaoyun.fileprovider", file), type == null ? "*/*" : type);
        return intent;
    }
}
