/*
 * Receives ShareSDK's login callbacks for a WaiterDetailsActivity and moves each outcome onto the
 * UI thread as a success, failure or cancel runnable. Each runnable keeps this listener so that it
 * can reach the activity's loading dialog. When getActivity() returns null, nothing is posted.
 */
package com.brataren.huanbaoyun.ui.activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brataren.huanbaoyun.util.L;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
    final WaiterDetailsActivity activity;

    ShareActionListener(WaiterDetailsActivity waiterDetailsActivity) {
        this.activity = waiterDetailsActivity;
    }

    @Override
    public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
        if (activity.getActivity() != null) {
            activity.getActivity().runOnUiThread(new LoginSuccessRunnable(this, hashMap, platform));
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (activity.getActivity() != null) {
            activity.getActivity().runOnUiThread(new LoginFailRunnable(this));
        }
        // The error is logged even when no runnable was posted.
        L.ii("onError:" + throwable.toString());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (activity.getActivity() != null) {
            activity.getActivity().runOnUiThread(new LoginCancelRunnable(this));
        }
    }
}
