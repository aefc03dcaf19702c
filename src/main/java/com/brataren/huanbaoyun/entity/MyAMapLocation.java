/*
 * Snapshot of the city and coordinates of an AMapLocation, taken once in the constructor; later
 * changes to the source don't reach it.
 */
package com.brataren.huanbaoyun.entity;

import com.amap.api.location.AMapLocation;

/**
 * Cached copy of the last AMapLocation.
 */
public class MyAMapLocation {
    private String city;
    private double longitude;
    private double latitude;

    /**
     * location must be non-null, which AppApplication.setaMapLocation checks before calling.
     */
    public MyAMapLocation(AMapLocation location) {
        city = location.getCity();
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    public String getCity() {
        return city;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
