/*
 * Holds app-wide state. onCreate records the instance, restores the logged-in user from the JSON
 * saved in private preferences, and starts a request for the service phone. setUserEntity keeps
 * the static user field and the stored JSON in step, and can broadcast loginSucceed. isLogin and
 * getToken read that field. The static helpers, such as setUserEntity and the screen-size getters,
 * go through instance, so they need onCreate to have run first. The location client is built on
 * first request, and the last location is kept as a MyAMapLocation snapshot.
 */
package com.brataren.huanbaoyun;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.brataren.huanbaoyun.entity.AppEntity;
import com.brataren.huanbaoyun.entity.MyAMapLocation;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.util.BroadCastAction;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Global app state: the logged-in user (kept as JSON in SharedPreferences), screen metrics, the
 * AMap location client with the last location, the app-update entity and the service phone.
 */
public class AppApplication extends Application {
    private static final String PREFS = "huanbaoyun";
    private static final String KEY_USER = "userEntity";

    /**
     * Set in onCreate; every static helper that touches resources or preferences reads it.
     */
    private static AppApplication instance;
    /**
     * Static so getUserEntity and getToken work without the instance; null means nobody is logged
     * in.
     */
    private static UserEntity userEntity;

    private AMapLocationClient mLocationClient;
    private MyAMapLocation aMapLocation;
    private AppEntity appEntity;
    private String phone;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String json = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        // Reset before parsing so that a missing key or any parse failure below leaves the app
        // logged out.
        userEntity = null;
        if (json != null) {
            try {
                userEntity = new Gson().fromJson(json, UserEntity.class);
            } catch (Exception e) {
                userEntity = null;
            }
        }
        // getPhone returns null until this request's callback stores a value.
        http_getPhone();
    }

    private void http_getPhone() {
        OKHttpHelp.getHttpData(this, HttpUtil.getInstance().getPhone(), OKHttpHelp.getRequestBody(new HashMap<String, String>()),
                false, false, new MyCallBack.onFinish() {
                    @Override
                    public void onFailure(boolean ok, JSONObject result, JSONObject data, int code, String msg) {
                        // Only a reply with ok true, code equal to OKHttpHelp.OK and a non-null
                        // result sets phone, taken from its "data" string; any other reply leaves
                        // phone unchanged.
                        if (ok && code == OKHttpHelp.OK && result != null) {
                            try {
                                phone = result.getString("data");
                            } catch (Exception e) {
                                L.ee("api/home/phone: " + e);
                            }
                        }
                    }
                });
    }

    public boolean isLogin() {
        // Needs both a user and a token that StringUtils.isEmptyNull does not reject, so a stored
        // user without a token counts as logged out.
        return userEntity != null && !StringUtils.isEmptyNull(userEntity.getToken());
    }

    public static UserEntity getUserEntity() {
        return userEntity;
    }

    public static void setUserEntity(UserEntity u) {
        // Defaults to broadcasting loginSucceed after storing.
        setUserEntity(u, true);
    }

    /**
     * Stores the user (null logs out) and, when notify is true, sends BroadCastAction.loginSucceed
     * so that the listening screens refresh.
     */
    public static void setUserEntity(UserEntity u, boolean notify) {
        userEntity = u;
        // The field changes at once, but apply writes the preferences file in the background.
        SharedPreferences.Editor editor = instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        // Removing the key makes the next onCreate restore no user.
        if (u == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, new Gson().toJson(u));
        }
        editor.apply();
        if (notify) {
            instance.sendBroadcast(new Intent(BroadCastAction.loginSucceed));
        }
    }

    public static String getToken() {
        return userEntity == null ? null : userEntity.getToken();
    }

    private static DisplayMetrics getMetrics() {
        return instance.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public AMapLocationClient getmLocationClient() {
        // Built once on the first call and the same client is returned afterwards.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
        }
        return mLocationClient;
    }

    public boolean hasLocation() {
        return aMapLocation != null;
    }

    public MyAMapLocation getaMapLocation() {
        return aMapLocation;
    }

    public void setaMapLocation(AMapLocation location) {
        // Copies city and coordinates out of the AMap object; null clears the snapshot, so
        // hasLocation turns false.
        aMapLocation = location == null ? null : new MyAMapLocation(location);
    }

    public AppEntity getAppEntity() {
        return appEntity;
    }

    public void setAppEntity(AppEntity appEntity) {
        this.appEntity = appEntity;
    }

    public String getPhone() {
        return phone;
    }
}
