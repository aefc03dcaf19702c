/*
 * Requests a password-reset SMS code for the phone number typed into et_phone. Clicking the
 * count-down view cdtv checks the number, and then http_getSendSms posts it to the send-SMS URL.
 * The reply is handled on the UI thread: a success with an OK code stores the returned data string
 * in smsId, and a request that did not go through zeroes cdtv's remaining time.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.ui.view.CountDownTextView;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseTitleBarActivity {
    private CountDownTextView cdtv;
    private EditText et_phone;
    /**
     * Holds the server's data string from the last successful send. It is null while a request is
     * pending, and it stays null if that request fails.
     */
    private String smsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initBar();
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        cdtv = (CountDownTextView) findViewById(R.id.cdtv);
        cdtv.setCountDownColor(R.color.gray99, R.color.gray99);
        cdtv.setCountDownBack(R.drawable.round_verification_code, R.drawable.round_verification_code);
        // Count-down length of 60 * 1000 = 60000 ms.
        cdtv.setCountDownMillis(60 * 1000);
        cdtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An illegal number zeroes cdtv's remaining milliseconds and returns before any
                // request, so no code is asked for.
                if (!StringUtils.isChinaPhoneLegal(et_phone.getText().toString())) {
                    cdtv.setmLastMillis(0);
                    return;
                }
                http_getSendSms(et_phone.getText().toString());
            }
        });
    }

    private void http_getSendSms(String phone) {
        if (!StringUtils.isChinaPhoneLegal(phone)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getSendSms();
        map.put("phone", phone);
        // Cleared before each send so that an id from an earlier request is never kept when this
        // one fails.
        smsId = null;
        // The callback is named onFailure but receives every outcome: isSucceed tells whether the
        // request itself went through, and code tells whether the server accepted it.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map),
                true, true, new MyCallBack.onFinish() {

                    @Override
                    public void onFailure(final boolean isSucceed, final JSONObject object,
                                          final JSONObject data, final int code, final String err) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null reply object changes nothing: smsId stays null and cdtv
                                // is left as it is.
                                if (object != null) {
                                    L.json("tag2-okHttp", object.toString());
                                    if (isSucceed) {
                                        // A request that went through but returned a code other
                                        // than OKHttpHelp.OK also leaves smsId null and cdtv
                                        // untouched.
                                        if (code == OKHttpHelp.OK) {
                                            try {
                                                smsId = object.getString("data");
                                            } catch (JSONException e) {
                                                ToastUtils.showMessage("数据解析出错");
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Only a request that did not go through resets the
                                        // count-down.
                                        cdtv.setmLastMillis(0);
                                    }
                                }

                            }
                        });


                    }
                });


    }


}
