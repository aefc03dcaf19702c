/*
 * Stand-in for the ShareSDK library: hands out platforms by name. No real share service exists
 * here, so it records the last share (getLastPlatformName / getLastShareParams) and lets a run
 * choose the outcome of shares and sign-ins (setResult: COMPLETE by default, ERROR or CANCEL; it
 * stays until changed) and the signed-in user id (setUserId). reset() restores the defaults.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {
    public static final int COMPLETE = 0;
    public static final int ERROR = 1;
    public static final int CANCEL = 2;

    static volatile int result = COMPLETE;
    static volatile String userId;
    private static String lastPlatformName;
    private static HashMap<String, Object> lastShareParams;

    /** QQ, Wechat or SinaWeibo by their NAME; null for any other name. */
    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) return new QQ();
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        return null;
    }

    public static void setResult(int outcome) {
        result = outcome;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getLastPlatformName() {
        return lastPlatformName;
    }

    public static synchronized HashMap<String, Object> getLastShareParams() {
        return lastShareParams;
    }

    public static synchronized void reset() {
        result = COMPLETE;
        userId = null;
        lastPlatformName = null;
        lastShareParams = null;
    }

    /** Stores a share and returns the outcome to report for it. */
    static synchronized int record(Platform platform, Platform.ShareParams params) {
        lastPlatformName = platform.getName();
        lastShareParams = params.toMap();
        return result;
    }
}
