/*
 * Stand-in for the AMap location library: how AMapLocationClient locates. The mode names the
 * device providers asked (GPS, then network), interval > 0 repeats the fix every interval ms
 * until stopLocation (0 = once), and with the cache on a previous successful fix is reused.
 */
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);

        final String[] providers;

        AMapLocationMode(String... providers) {
            this.providers = providers;
        }
    }

    long interval;
    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean cacheEnable = true;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
        return this;
    }
}
