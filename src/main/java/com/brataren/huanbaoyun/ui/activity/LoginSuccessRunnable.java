/*
 * Handles a finished third-party login on the UI thread, given the listener, the platform and the
 * user-info map that the platform returned. A null map gets a retry toast. Otherwise the map gets
 * the platform's user id and a login type code, and its values are copied into a string map. The
 * loading dialog is closed in both branches.
 */
package com.brataren.huanbaoyun.ui.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

class LoginSuccessRunnable implements Runnable {
    final ShareActionListener listener;
    final HashMap<String, Object> hashMap;
    final Platform platform;

    LoginSuccessRunnable(ShareActionListener shareActionListener, HashMap<String, Object> hashMap, Platform platform) {
        this.listener = shareActionListener;
        this.hashMap = hashMap;
        this.platform = platform;
    }

    @Override
    public void run() {
        L.ii("第三方登录-成功");
        if (hashMap == null) {
            listener.activity.loadDialog.dismiss();
            ToastUtils.showMessage("请重试");
        } else {
            String platformName = platform.getName();
            // 此处拿到用户的id
            hashMap.put("openid", platform.getDb().getUserId());
            // Type codes follow the inline note: Wechat is "1", QQ is "2" and SinaWeibo is "3".
            // Any other platform adds no "type" key.
            if (QQ.NAME.equals(platformName)) {// qq登录:2 微信登录:1 微博登录:3
                hashMap.put("type", "2");
            } else if (Wechat.NAME.equals(platformName)) {
                hashMap.put("type", "1");
            } else if (SinaWeibo.NAME.equals(platformName)) {
                hashMap.put("type", "3");
            }
            HashMap<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                // String concatenation turns each value into text, so a null value becomes the
                // text "null".
                map.put(entry.getKey(), entry.getValue() + "");
            }
        }
        listener.activity.loadDialog.dismiss();
    }
}
