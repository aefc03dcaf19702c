/*
 * Screen for changing the account password. The user types the current password and the new one
 * twice, and a tap on confirm posts them to the change-password endpoint. onClick checks all three
 * fields and that the two new entries match before http_getChangePass builds the request. The
 * network callback only logs the response, and shows a toast when the request did not succeed.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:修改密码
 */

public class UpdatePasswordActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private View view_confirm;
    private EditText et_formerPass;
    private EditText et_newPass;
    private EditText et_newPass2;
    private String phone;
    private EditText et_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        // getStringExtra gives null when the caller passed no "key_string" extra.
        phone = getIntent().getStringExtra("key_string");
        initBar();
        // initView comes after setContentView, since the views it looks up belong to that layout.
        initView();
    }
    private void initView() {
        et_formerPass = (EditText) findViewById(R.id.et_formerPass);
        et_newPass = (EditText) findViewById(R.id.et_newPass);
        et_newPass2 = (EditText) findViewById(R.id.et_newPass2);
        view_confirm = findViewById(R.id.view_confirm);
        // Only the confirm view gets this activity as its click listener, so onClick handles just
        // that id.
        view_confirm.setOnClickListener(this);
    }
    private void http_getChangePass(String formerPass,String newPass) {
        Map<String, String> map = new HashMap<String, String>();
        String url = HttpUtil.getInstance().getChangePass();
        map.put("formerPass", formerPass);
        map.put("newPass", newPass);
        // verifyPass repeats newPass because onClick has already required the two new-password
        // fields to be equal.
        map.put("verifyPass", newPass);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                // Logging and the toast go through runOnUiThread, so they work whichever thread
                // calls the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp", object.toString());
                            // A successful request shows nothing here, whatever its code. A null
                            // response object shows nothing at all.
                            if(!isSucceed) ToastUtils.showMessage("网络出错,请重试");
                        }
                    }
                });
            }

        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_confirm:
                // If StringUtils.editTextHint returns true for any of the three fields, the click
                // ends before any request. The || stops checking at the first true.
                if(StringUtils.editTextHint(et_formerPass)||StringUtils.editTextHint(et_newPass)||StringUtils.editTextHint(et_newPass2)){
                    return;
                }
                String np=et_newPass.getText().toString();
                String np2=et_newPass2.getText().toString();
                // The texts are compared exactly as typed, so "abc" and "abc " count as different
                // and the request is not sent.
                if(!np.equals(np2)){
                    ToastUtils.showMessage("两次密码不一致");
                    return;
                }
                http_getChangePass(et_formerPass.getText().toString(),np);
                break;
        }
    }
}
