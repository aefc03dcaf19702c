/*
 * Asks launchers that listen for the BADGE_COUNT_UPDATE broadcast to show a count on the app icon.
 * The broadcast names the package and its launcher activity class.
 */
package com.brataren.huanbaoyun.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brataren.huanbaoyun.AppApplication;

/**
 * Launcher icon badge through the common BADGE_COUNT_UPDATE broadcast; 0 clears it.
 */
public class BadgeUtils {

    public static void setBadgeCount(int count) {
        Context context = AppApplication.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Without a launcher activity there is no class name to put in the broadcast, so nothing
        // is sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0, which clears the badge.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
