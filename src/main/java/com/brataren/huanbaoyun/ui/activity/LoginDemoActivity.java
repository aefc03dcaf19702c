package com.brataren.huanbaoyun.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.util.BroadCastAction;

/**
 * Login entry: leads to password login, registration and the forgotten-password screen. It closes
 * itself as soon as a login has happened (the loginSucceed broadcast, or a logged-in user when it
 * comes back to the front). If it is the only screen left in its task, MainActivity is opened
 * when it closes after a login.
 */
public class LoginDemoActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeAfterLogin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_demo);
        initBar();
        findViewById(R.id.tv_password_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        registerReceiver(loginReceiver, new IntentFilter(BroadCastAction.loginSucceed));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_password_login:
                UIHelp.goPasswordLoginActivity(getContext(), "");
                break;
            case R.id.tv_register:
                UIHelp.goRegisterActivity(getContext(), "");
                break;
            case R.id.tv_forget_password:
                UIHelp.goForgetPasswordActivity(getContext(), "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppApplication.getInstance().isLogin()) {
            closeAfterLogin();
        }
    }

    private void closeAfterLogin() {
        if (isFinishing() || !AppApplication.getInstance().isLogin()) {
            return;
        }
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
