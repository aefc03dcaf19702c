/*
 * Collects feedback text and a contact phone and posts both to the feedback endpoint. A tap on the
 * submit view validates the two fields and then sends the request. The reply is checked on the UI
 * thread.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * @描述 意见反馈
 */

public class FeedbackActivity extends BaseTitleBarActivity {
    /**
     * Only a three-column GridLayoutManager is set on it here; no adapter is attached in this
     * class.
     */
    RecyclerView rv;
    private EditText et_content;
    private EditText et_phone;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initBar();
        initView();

    }

    private void initView() {

        rv = (RecyclerView) findViewById(R.id.rv);
        tv_submit=(TextView)findViewById(R.id.tv_submit);
        et_content=(EditText)findViewById(R.id.et_content);
        et_phone=(EditText)findViewById(R.id.et_phone);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));

        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks short-circuit: if the content check returns true, the phone is not
                // checked. The phone check is given its own message, "请输入联系电话".
                if (StringUtils.editTextHint(et_content)||StringUtils.editTextHint(et_phone,"请输入联系电话")){
                    return;
                }
                // The raw field text is sent without trimming.
                http_getFeedback(et_content.getText().toString(),et_phone.getText().toString());
            }
        });

    }

    /**
     * Sends the content and phone under the keys "content" and "phone"; nothing is cleared or
     * closed afterwards.
     */
    private void http_getFeedback(String content,String phone) {
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getFeedback();
        map.put("content", content);
        map.put("phone", phone);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, final JSONObject object, JSONObject data, int code, final String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply without a JSON body returns silently, even when the network call
                        // failed.
                        if (object == null) {
                            return;
                        }
                        L.json("tag2-okHttp", object.toString());
                        // Only isSucceed false shows a toast here. Any server reply, 200 or not, is
                        // only logged.
                        if (isSucceed) {
                            if (code != OKHttpHelp.OK) {
                            }
                        } else {
                            ToastUtils.showMessage("网络出错,请重试");
                        }
                    }
                });
            }
        });
    }
}
