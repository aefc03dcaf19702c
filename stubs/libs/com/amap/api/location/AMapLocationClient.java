/*
 * Stand-in for the AMap location library's client, on the device's own services: startLocation
 * reports (on the main thread) the last known position from LocationManager, asking the providers
 * in order (GPS, then network), with the city from Geocoder. With no
 * position, or no location permission, the result carries a non-zero error code.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    /** Error codes of a failed result. */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_POSITION = 13;

    private final Context context;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastFix;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation result = option.cacheEnable && lastFix != null ? lastFix : locate();
            if (result.getErrorCode() == 0) lastFix = result;
            if (listener != null) listener.onLocationChanged(result);
            if (started && option.interval > 0) main.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(locate);
        main.post(locate);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : option.mode.providers) {
                if (fix == null && manager.getAllProviders().contains(provider)) {
                    fix = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            return failure(ERROR_NO_PERMISSION);
        }
        if (fix == null) return failure(ERROR_NO_POSITION);
        AMapLocation result = new AMapLocation(fix);
        try {
            List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) result.setCity(addresses.get(0).getLocality());
        } catch (IOException e) {
            // The position stands; only the city is unknown.
        }
        return result;
    }

    private static AMapLocation failure(int code) {
        AMapLocation result = new AMapLocation(LocationManager.GPS_PROVIDER);
        result.setErrorCode(code);
        return result;
    }
}
