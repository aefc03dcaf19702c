package com.brataren.huanbaoyun.entity;

/**
 * App-update info from api/home/download: version name, APK URL and forced-update flag (1).
 */
public class AppEntity {
    private String android_number;
    private String android_url;
    private int mandatory_update;

    public String getAndroid_number() {
        return android_number;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public int getMandatory_update() {
        return mandatory_update;
    }
}
