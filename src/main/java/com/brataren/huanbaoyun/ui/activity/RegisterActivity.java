/*
 * Runs the sign-up screen: the user requests an SMS code for a phone number, then submits phone,
 * password and code to create an account. The SMS request and the registration request share state
 * through the id field. The SMS response fills id, and the registration request sends it back, so
 * a code should be requested before registering. A successful registration stores the returned
 * UserEntity in AppApplication and closes the screen.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.UserEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.ui.view.CountDownTextView;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone,et_verification_code,et_password;
    private CountDownTextView cdtv;
    private View view_register;
    private String phone;
    /**
     * Holds the "id" string from the latest SMS response, which http_getRegister posts with the
     * code.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The "key_string" extra, when present, pre-fills the phone field.
        phone=getIntent().getStringExtra("key_string");
        initView();
        setCanReturn();
    }
    private void initView() {
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_verification_code= (EditText) findViewById(R.id.et_verification_code);
        et_password= (EditText) findViewById(R.id.et_password);
        setText(et_phone,phone);
        view_register= findViewById(R.id.view_register);
        view_register.setOnClickListener(this);
        cdtv= (CountDownTextView) findViewById(R.id.cdtv);
        cdtv.setCountDownColor(R.color.gray99, R.color.gray99);
        cdtv.setCountDownBack(R.drawable.round_verification_code, R.drawable.round_verification_code);
        // The countdown lasts 60 * 1000 = 60000 ms, which is 60 seconds.
        cdtv.setCountDownMillis(60*1000L);
        cdtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a number that isChinaPhoneLegal rejects, the countdown's remaining millis is
                // set to 0 and no SMS request is sent.
                if (!StringUtils.isChinaPhoneLegal(et_phone.getText().toString())){
                    cdtv.setmLastMillis(0);
                    return;
                }
                http_getSendSms(et_phone.getText().toString());
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_register:
                // Fields are checked in the order phone, password, code, and the click stops at
                // the first one that editTextHint flags, so registration is sent only when all
                // three pass.
                if (StringUtils.editTextHint(et_phone))return;
                String phone=et_phone.getText().toString();
                if (StringUtils.editTextHint(et_password))return;
                String password=et_password.getText().toString();
                if (StringUtils.editTextHint(et_verification_code))return;
                String verification_code=et_verification_code.getText().toString();
                http_getRegister(phone,password,verification_code);




                break;
            default:
                break;
        }
    }

    private void http_getSendSms(String phone) {
        // The method checks the number again itself, so it never posts an illegal number even if
        // it is called from somewhere other than the countdown click.
        if (!StringUtils.isChinaPhoneLegal(phone))return;
        Map<String,String> map=new HashMap<>();
        String url=HttpUtil.getInstance().getSendSms();
        map.put("phone",phone);
        // Clearing id first means a later registration cannot reuse an id from an earlier SMS
        // request; it stays empty unless this response parses.
        id="";
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp", object.toString());
                            if (isSucceed) {
                                try {
                                    id=object.getString("id");
                                } catch (JSONException e) {
                                    ToastUtils.showMessage("数据解析出错");
                                    e.printStackTrace();
                                }
                            }else{
                                // On a failed request the countdown is zeroed, just as for an
                                // invalid number, and a retry message is shown.
                                cdtv.setmLastMillis(0);
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });


            }
        });
    }

    private void http_getRegister(String phone,String password,String code) {
        Map<String,String> map=new HashMap<>();
        String url= HttpUtil.getInstance().getRegister();

        map.put("phone",phone);
        map.put("password",password);
        map.put("code",code);
        // id is whatever the last SMS response left, or an empty string if that response had no
        // readable "id".
        map.put("id",id);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp", object.toString());
                            if (isSucceed) {
                                // Only an OK code parses "data" into a UserEntity, stores it
                                // app-wide, hides the keyboard for the phone and code fields and
                                // finishes. A parse exception shows a toast and keeps the screen
                                // open.
                                if (code==OKHttpHelp.OK){
                                    try {
                                        UserEntity userEntity=getGson().fromJson(object.getString("data"), new TypeToken<UserEntity>() {}.getType());
                                        AppApplication.getInstance().setUserEntity(userEntity);
                                        InputTools.TimerHideKeyboard(et_phone);
                                        InputTools.TimerHideKeyboard(et_verification_code);
                                        finish();

                                    }catch (Exception e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                }
                            }else{
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });


            }
        });
    }


}
