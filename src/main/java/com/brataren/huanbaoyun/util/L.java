/*
 * Thin wrappers over android.util.Log: two methods use the fixed tag and two take a caller's tag.
 * The json method pretty-prints JSON before logging.
 */
package com.brataren.huanbaoyun.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Log helper with the default tag "huanbaoyun".
 */
public class L {
    private static final String TAG = "huanbaoyun";

    public static void ii(String msg) {
        // String.valueOf makes a null message log as "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void ee(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs a JSON object or array indented; anything else is logged as it is.
     */
    public static void json(String tag, String json) {
        String text = json;
        try {
            // A null input becomes "", matches neither branch, and so logs as "null".
            String s = json == null ? "" : json.trim();
            if (s.startsWith("{")) {
                // Indents nested JSON by 2 spaces per level.
                text = new JSONObject(s).toString(2);
            } else if (s.startsWith("[")) {
                text = new JSONArray(s).toString(2);
            }
        } catch (Exception e) {
            text = json;
        }
        Log.i(tag, String.valueOf(text));
    }
}
