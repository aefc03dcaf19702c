/*
 * Runs on the UI thread when a third-party login is cancelled: it logs the cancel and closes the
 * activity's loading dialog.
 */
package com.brataren.huanbaoyun.ui.activity;

import com.brataren.huanbaoyun.util.L;

class LoginCancelRunnable implements Runnable {
    final ShareActionListener listener;

    LoginCancelRunnable(ShareActionListener shareActionListener) {
        this.listener = shareActionListener;
    }

    @Override
    public void run() {
        L.ii("第三方登录-取消");
        listener.activity.loadDialog.dismiss();
    }
}
