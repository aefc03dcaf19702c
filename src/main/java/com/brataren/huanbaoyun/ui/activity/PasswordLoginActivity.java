/*
 * Signs in with phone and password. The phone field is prefilled from the `key_string` extra, and
 * tapping the login view checks both fields before posting them. On a success code the reply's
 * `data` becomes the application's `UserEntity`, the keyboard is hidden and the screen closes;
 * other outcomes show a toast.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.InputTools;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    private View ll_login;
    private EditText et_phone;
    private EditText et_password;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login, false);
        // `phone` is null when the starting intent carries no such extra.
        phone = getIntent().getStringExtra("key_string");
        initView();
    }

    private void initView() {
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_password = (EditText)findViewById(R.id.et_password);
        ll_login = findViewById(R.id.ll_login);
        setText(et_phone, phone);
        ll_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_login:
                // The checks are nested, so no request is sent unless both the phone and the
                // password field pass `editTextHint`.
                if(!StringUtils.editTextHint(et_phone)){
                    // This local shadows the field, so the value sent is what the user typed, not
                    // the extra.
                    String phone = et_phone.getText().toString();
                    if(!StringUtils.editTextHint(et_password)){
                        String password = et_password.getText().toString();
                        http_getLogin(phone, password);
                    }
                }
                break;
        }
    }

    /**
     * `username` carries the phone number, and `type` is always the fixed value `account`.
     */
    private void http_getLogin(final String phone, String password) {
        Map<String, String> params = new HashMap<>();
        String url = HttpUtil.getInstance().getLogin();
        params.put("username", phone);
        params.put("password", password);
        params.put("type", "account");
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(params), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject result,
                                  final JSONObject data, final int code, final String msg) {
                // The reply is handled on the UI thread because it updates views and shows toasts.
                PasswordLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            L.json("tag2-okHttp", result.toString());
                            if (isSucceed) {
                                if(code == OKHttpHelp.OK){
                                    try {
                                        // `getString` throws `JSONException` when `data` is
                                        // missing, which leads to the parse-error toast and leaves
                                        // the screen open.
                                        UserEntity userEntity = getGson().fromJson(result.getString("data"),
                                                new TypeToken<UserEntity>() {}.getType());
                                        AppApplication.getInstance().setUserEntity(userEntity);
                                        InputTools.TimerHideKeyboard(et_phone);
                                        InputTools.TimerHideKeyboard(et_password);
                                        // The activity finishes only after the user entity has
                                        // been stored.
                                        finish();
                                    } catch (JSONException e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtils.showMessage(msg);
                                }
                            } else {
                                // A failed request gets a generic network toast, while a null
                                // result shows nothing.
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });
            }
        });
    }
}
