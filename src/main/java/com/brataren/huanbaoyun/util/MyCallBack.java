package com.brataren.huanbaoyun.util;

import com.amap.api.location.AMapLocation;
import com.brataren.huanbaoyun.entity.ChildEntity;

import org.json.JSONObject;

/**
 * Holds the callback types that dialogs and utilities use to hand a result back to the caller.
 */
public abstract class MyCallBack {

    /**
     * Reports the outcome of a request: whether a response was read, the response, its data, the
     * server's code (or an error code) and its message.
     */
    public interface onFinish {
        void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String msg);
    }
    public interface selectClick {
        void click(int key);
    }
    public interface rating {
        void click(int star);
    }
    public interface selectClickS {
        void click(int key,String str);
    }
    public static abstract class childEntitySelect {
        public abstract void select(ChildEntity selectedChilds);
    }
    public static abstract class Amlocation {
        public abstract void select(AMapLocation aMapLocation);
    }
}
