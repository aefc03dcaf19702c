/*
 * Detail screen for one service agent. It takes the WaiterEntity passed in, asks the server for
 * the full record, and fills in the name, experience, grade, message, star rating, photo and a
 * list of parameter rows. The user can dial the agent or a second number. When the activity
 * restarts after a call to the agent, a rating dialog posts the chosen stars. The share dialog
 * either shares to WeChat or starts a ShareSDK QQ or WeChat user lookup. That lookup reports back
 * through ShareActionListener and its runnables, which close loadDialog.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.ui.view.StarShowBarView;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.MyDialog;
import com.brataren.huanbaoyun.util.MyUtil;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.Share;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:服务详细信息
 */

public class WaiterDetailsActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private StarShowBarView starBar;
    private TextView tv_sname;
    private TextView tv_sexperience;
    private TextView tv_sgrade;
    private TextView tv_smessage;
    private ImageView img_shead;
    private ImageView view_share;
    private View view_call_phone;
    private View view_call_we;
    /**
     * Package-private so the ShareSDK listener's runnables can dismiss it. ShareSDKLogin replaces
     * it on each call.
     */
    Dialog loadDialog;
    private LinearLayout layout;
    /**
     * Parameter rows taken from data.default in the consult response. setView reads it only when
     * entity is set. Both are assigned in one try, array first, so array is always set whenever
     * entity is.
     */
    private JSONArray array;
    /**
     * Full record from the server. It stays null until the consult response parses, and until then
     * setView, both call buttons and the WeChat share do nothing.
     */
    private WaiterEntity entity;
    /**
     * The entity the caller passed in; only its sid is read.
     */
    private WaiterEntity tEntity;
    /**
     * Built on the first share tap and reused after that.
     */
    private Dialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass a WaiterEntity under "entity". Both requests read tEntity.getSid()
        // without a null check.
        tEntity = (WaiterEntity) getIntent().getSerializableExtra("entity");
        setContentView(R.layout.activity_waiter_details);
        initBar();
        initView();
        http_getConsult();
    }


    private void initView() {
        layout = (LinearLayout) findViewById(R.id.canshu_lv);
        img_shead = (ImageView) findViewById(R.id.img_shead);
        view_share = (ImageView) findViewById(R.id.view_share);
        tv_sname = (TextView) findViewById(R.id.tv_sname);
        tv_sexperience = (TextView) findViewById(R.id.tv_sexperience);
        tv_sgrade = (TextView) findViewById(R.id.tv_sgrade);
        tv_smessage = (TextView) findViewById(R.id.tv_smessage);
        starBar = (StarShowBarView) findViewById(R.id.starBar);
        view_call_phone = findViewById(R.id.view_call_phone);
        view_call_we = findViewById(R.id.view_call_we);
        view_share.setOnClickListener(this);
        view_call_phone.setOnClickListener(this);
        view_call_we.setOnClickListener(this);
    }

    private void setView() {
        if (entity != null) {
            // Each entry becomes one TextView reading "name：value"; for example, default_name "A"
            // and default_value "B" give "A：B". A JSONException stops adding rows at that entry,
            // but rows already added stay and the fields below are still filled.
            if (array.length() > 0) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        TextView cs_tv = new TextView(this);
                        cs_tv.setText(array.getJSONObject(i).getString("default_name") + "：" + array.getJSONObject(i).getString("default_value"));
                        layout.addView(cs_tv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setText(tv_sname, entity.getName());
            // Experience gets a "年" suffix; for example, 5 shows as "5年".
            setText(tv_sexperience, entity.getSexperience() + "年");
            setText(tv_sgrade, entity.getSgrade());
            setText(tv_smessage, entity.getSmessage());

            starBar.setStarMark(entity.getStar());
            GlideHelp.load(entity.getShead(), img_shead);
        }
    }

    /**
     * Loads the details for tEntity's sid, sent as "kid". On code 200, data.default becomes the
     * parameter rows and data as a whole becomes entity. setView runs whatever the outcome and
     * does nothing while entity is still null.
     */
    private void http_getConsult() {
        String url = HttpUtil.getInstance().getService();
        Map<String, String> map = new HashMap<String, String>();
        map.put("kid", tEntity.getSid());
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                // When getActivity() returns null, the response is dropped without touching the
                // UI.
                if (WaiterDetailsActivity.this.getActivity() != null) {
                    WaiterDetailsActivity.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object != null) {
                                L.json("tag2-okHttp客服详细信息", object.toString());
                                if (isSucceed) {
                                    // Only code OKHttpHelp.OK parses data; any other code shows
                                    // the server's err text as a toast.
                                    if (code == OKHttpHelp.OK) {
                                        try {
                                            array = object.getJSONObject("data").getJSONArray("default");
                                            // Parses the whole data object into a WaiterEntity
                                            // using the inherited Gson. Any exception here leaves
                                            // entity null, so setView does nothing.
                                            entity = getGson().fromJson(object.getString("data"), new TypeToken<WaiterEntity>() {
                                            }.getType());
                                        } catch (Exception e) {
                                            ToastUtils.showMessage("数据解析出错");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showMessage(err);
                                    }
                                } else ToastUtils.showMessage("网络出错,请重试");
                            }
                            setView();
                        }
                    });

                }
            }

        });
    }

    private void http_getAppraise(int star) {
        String url = HttpUtil.getInstance().getAppraise();
        Map<String, String> map = new HashMap<String, String>();
        // The selected star count is sent as text; for example, 4 becomes "4".
        map.put("sstar", String.valueOf(star));
        map.put("sid", tEntity.getSid());
        Log.i("Tag", url + ":::" + map.toString());
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                if (WaiterDetailsActivity.this.getActivity() != null) {
                    WaiterDetailsActivity.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object != null) {
                                Log.i("TAG", object.toString());
                                // A successful request shows no message, whatever its code; the
                                // response is only logged.
                                if (!isSucceed) {
                                    ToastUtils.showMessage("网络出错,请重试");
                                }
                            }
                        }
                    });

                }
            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_share:
                getShareDialog();
                break;
            case R.id.view_call_phone:
                // Dials only when the record is loaded and its phone is not empty. Only this
                // button sets isCall, so the rating prompt follows calls to the agent and not
                // calls to the second number.
                if (entity != null && !StringUtils.isEmptyNull(entity.getSphone())){
                    isCall=true;
                    MyUtil.dialPhone(getContext(), entity.getSphone());
                }
                break;
            case R.id.view_call_we:
                if (entity != null && !StringUtils.isEmptyNull(entity.getSystem()))
                    MyUtil.dialPhone(getContext(), entity.getSystem());
                break;
        }
    }

    /**
     * Set when the agent is dialled and cleared in onRestart before the rating dialog opens, so
     * each call prompts for a rating once.
     */
    private boolean isCall;

    /**
     * onRestart runs when the activity comes back after being stopped, for example when the user
     * returns from the dialler.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isCall) {
            isCall = false;
            MyDialog.getRatingDialog(WaiterDetailsActivity.this.getContext(), new MyCallBack.rating() {
                @Override
                public void click(int select) {
                    // A selection of 0 or less posts nothing.
                    if (select > 0)
                        http_getAppraise(select);
                }
            });
        }
    }

    public Dialog getShareDialog() {
        if (shareDialog == null) {
            shareDialog = MyDialog.getShareDialog(getActivity(), new MyCallBack.selectClick() {
                @Override
                public void click(int select) {
                    // Selection 0 shares to WeChat, but only once the record is loaded. Selections
                    // 1 and 2 start a QQ or WeChat user lookup. Any other value does nothing.
                    switch (select) {
                        case 0:
                            if (entity != null)
                                Share.shareWeixin("环保客服", entity.getName(), HttpUtil.getInstance().getHttp(entity.getShead()), entity.getHtml_url());
                            break;
                        case 1:
                            //qq
                            ShareSDKLogin(QQ.NAME);
                            break;
                        case 2:
                            //微信好友
                            ShareSDKLogin(Wechat.NAME);
                            break;
                    }
                    // The dialog closes after every selection, including ones that did nothing.
                    shareDialog.dismiss();
                }
            });
        }
        // Shown only when it is not already visible, so repeated taps do not show it again.
        if (!shareDialog.isShowing()) shareDialog.show();
        return shareDialog;
    }

    private void ShareSDKLogin(String name) {
        // A new loading dialog is created on each call and stays open until one of
        // ShareActionListener's runnables dismisses it.
        loadDialog = OKHttpHelp.getLoadDialog(getActivity());
        loadDialog.show();
        Platform plat = ShareSDK.getPlatform(name);
        plat.setPlatformActionListener(new ShareActionListener(this));
        // Passing null to showUser requests the current user's info from the platform; the result
        // comes back through the listener set above.
        plat.showUser(null);
    }


}
