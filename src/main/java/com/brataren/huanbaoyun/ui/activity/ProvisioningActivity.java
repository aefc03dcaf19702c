/*
 * Collects six company fields and submits them to open the service. A tap on the submit view sends
 * the request only when every field passes `editTextHint`, posting the values under the keys shown
 * in `http_getRequestInfo`. On a success code it broadcasts `requestInfo`, which makes
 * `MainActivity` refetch the verification type, and then shows a success dialog.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.util.BroadCastAction;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProvisioningActivity extends BaseTitleBarActivity {
    private EditText et_requestName;//单位名称
    private EditText et_requestType;//所属行业
    private EditText et_requestOld;//机构代码
    private EditText et_requestDuty;//法人代表
    private EditText et_requestNumber;//联系方式
    private EditText et_area;//所属区域
    private View rl_submit;
    /**
     * Success dialog, created on first use by `getDialog` and then reused.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provisioning);
        initBar();
        initView();
    }

    private void initView() {
        et_requestName = (EditText)findViewById(R.id.et_requestName);
        et_requestType = (EditText)findViewById(R.id.et_requestType);
        et_requestOld = (EditText)findViewById(R.id.et_requestOld);
        et_requestDuty = (EditText)findViewById(R.id.et_requestDuty);
        et_requestNumber = (EditText)findViewById(R.id.et_requestNumber);
        et_area = (EditText)findViewById(R.id.et_area);
        rl_submit = findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The `&&` chain stops at the first field that fails, so later fields are not
                // checked on that tap.
                if (!StringUtils.editTextHint(et_requestName)
                        && !StringUtils.editTextHint(et_requestType)
                        && !StringUtils.editTextHint(et_requestOld)
                        && !StringUtils.editTextHint(et_requestDuty)
                        && !StringUtils.editTextHint(et_requestNumber)
                        && !StringUtils.editTextHint(et_area)) {
                    http_getRequestInfo(et_requestName.getText().toString(),
                            et_requestType.getText().toString(),
                            et_requestOld.getText().toString(),
                            et_requestDuty.getText().toString(),
                            et_requestNumber.getText().toString(),
                            et_area.getText().toString());
                }
            }
        });
    }

    /**
     * Builds the dialog once and shows it only if it is not already visible, so repeated successes
     * never stack dialogs; it returns the shared instance.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            dialog = MyDialog.getSubmitSuccessDialog(getContext(), null, null);
        }
        if(!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Each argument is sent under its own key except `area`, which is sent as `requestArea`.
     */
    private void http_getRequestInfo(String requestName, String requestType, String requestOld, String requestDuty, String requestNumber, String area) {
        Map<String, String> params = new HashMap<>();
        String url = HttpUtil.getInstance().getRequestInfo();
        params.put("requestName", requestName);
        params.put("requestType", requestType);
        params.put("requestOld", requestOld);
        params.put("requestDuty", requestDuty);
        params.put("requestNumber", requestNumber);
        params.put("requestArea", area);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(params),
                true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject result,
                                  final JSONObject data, final int code, final String msg) {
                ProvisioningActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is ignored without any message.
                        if (result != null) {
                            L.json("tag2-okHttp开通环保管家", result.toString());
                            if (isSucceed) {
                                if (code == OKHttpHelp.OK) {
                                    try {
                                        // On receiving it, MainActivity re-queries the
                                        // verification type. The broadcast is sent before the
                                        // success dialog is shown.
                                        ProvisioningActivity.this.sendBroadcast(new Intent(BroadCastAction.requestInfo));
                                        ProvisioningActivity.this.getDialog();
                                    } catch (Exception e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-OK code shows the server's message and leaves the form
                                    // filled in for another try.
                                    ToastUtils.showMessage(msg);
                                }
                            } else {
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });
            }
        });
    }
}
