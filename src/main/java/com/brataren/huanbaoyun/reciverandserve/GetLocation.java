/*
 * Requests location fixes from the application-wide location client and passes each result to the
 * callback given to the constructor. The listener stops the client after the first result, so each
 * call to initLocation yields one fix.
 */
package com.brataren.huanbaoyun.reciverandserve;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;

public class GetLocation {

    AMapLocationClientOption mLocationOption;
    MyCallBack.Amlocation amlocation;

    public GetLocation(MyCallBack.Amlocation amlocation) {
        this.amlocation = amlocation;
        initLocation();
    }

    /**
     * Only the first call installs the listener and options; later calls just start the client
     * again with the same options.
     */
    boolean initLocation = false;

    public void initLocation() {

        if (!initLocation) {
            AppApplication.getInstance().getmLocationClient()
                    .setLocationListener(mLocationListener);
            mLocationOption = new AMapLocationClientOption();
            // High accuracy with caching disabled asks for a fresh fix instead of a stored one.
            mLocationOption.setInterval(0);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setLocationCacheEnable(false);
            AppApplication.getInstance().getmLocationClient()
                    .setLocationOption(mLocationOption);
            AppApplication.getInstance().getmLocationClient().startLocation();
            initLocation = true;
        } else {
            mLocationOption.setInterval(0);
            AppApplication.getInstance().getmLocationClient().startLocation();
        }

    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The callback gets the result even when it is null, before the null case is logged,
            // and the client stops after any result.
            amlocation.select(aMapLocation);
            AppApplication.getInstance().getmLocationClient()
                    .stopLocation();
            if (aMapLocation == null) {
                L.ii("aMapLocation空");
            }

        }
    };

}
