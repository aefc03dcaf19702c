package com.brataren.huanbaoyun.util;

import com.amap.api.location.AMapLocation;
import com.brataren.huanbaoyun.entity.ChildEitity;

import org.json.JSONObject;

/**
 * Holds the callback types that dialogs and utilities use to hand a result back to the caller.
 */
public abstract class MyCallBack {

    /**
     * Reports a failed request with its request and response JSON, an error type and a message.
     */
    public interface onFinish {
        void onFailure(boolean flag, JSONObject requestJson, JSONObject jsonResponse, int errorType, String message);
    }
    public interface slectClick {
        void click(int key);
    }
    public interface rating {
        void click(int star);
    }
    public interface slectClickS {
        void click(int key,String str);
    }
    public static abstract class childEititySelect {
        public abstract void select(ChildEitity selectedChilds);
    }
    public static abstract class Amlocation {
        public abstract void select(AMapLocation aMapLocation);
    }
}
