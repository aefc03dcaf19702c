/*
 * Runs on the UI thread after a third-party login error: it logs the failure, closes the
 * activity's loading dialog and shows a short error toast.
 */
package com.brataren.huanbaoyun.ui.activity;

import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.ToastUtils;

class LoginFailRunnable implements Runnable {
    final ShareActionListener listener;

    LoginFailRunnable(ShareActionListener shareActionListener) {
        this.listener = shareActionListener;
    }

    @Override
    public void run() {
        L.ii("第三方登录-失败");
        listener.activity.loadDialog.dismiss();
        ToastUtils.showMessage("出错");
        listener.activity.loadDialog.dismiss();
    }
}
