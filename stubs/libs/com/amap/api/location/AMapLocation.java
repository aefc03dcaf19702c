/*
 * Stand-in for the AMap location library: a location result. It is an android.location.Location
 * plus the city and an error code (0 = a position was found).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city;
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** A copy of l; city and error are copied too when l is an AMapLocation. */
    public AMapLocation(Location l) {
        super(l);
        if (l instanceof AMapLocation) {
            AMapLocation a = (AMapLocation) l;
            city = a.city;
            errorCode = a.errorCode;
        }
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
