/*
 * Reads the app's version name from the package manager and whether an active network is
 * connected, both through the application context.
 */
package com.brataren.huanbaoyun.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brataren.huanbaoyun.AppApplication;

/**
 * App version and network state.
 */
public class SystemTool {

    public static String getAPPVersionName() {
        Context context = AppApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail, but if it does, the caller
            // gets "" instead of an exception.
            return "";
        }
    }

    public static boolean checkNet() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service can be null, which is reported as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active.
        return info != null && info.isConnected();
    }
}
