package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.AppApplication;

/**
 * The same login screen as LoginDemoActivity. OKHttpHelp opens it (in a cleared task) when the
 * server answers code 100, i.e. the stored token is no longer valid: that stale user is dropped
 * first, without the loginSucceed broadcast, so the screen does not close itself at once.
 */
public class LoginActivity extends LoginDemoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            AppApplication.setUserEntity(null, false);
        }
        super.onCreate(savedInstanceState);
    }
}
