/*
 * Shows one company passed in the intent extra "entity". A ListView with an empty adapter stacks a
 * header (logo, name, address, star bar) and a WebView footer for the HTML intro. onCreate reads
 * the extra, builds the views, then posts the company id to the intermediary endpoint. The reply
 * fills the full entity and the contact name and phone arrays, and setView then fills the header.
 * Picking a contact dials them and sets isCall, so returning to the activity shows a rating dialog
 * whose positive choice is posted as feedback. The share button reuses one lazily built dialog.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.CompanyEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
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
import com.lorvavik.tdialog.TDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 环保中介公司详情
 */

public class CompanyDetailsActivity extends BaseActivity implements View.OnClickListener {
    private StarShowBarView starBar;
    private ImageView img_logo;
    private TextView tv_name;
    private TextView tv_address;
    private WebView web_content;

    private ListView lv;
    private List<String> list = new ArrayList<>();

    private View view_call_phone;
    private ImageView view_share;
    private Dialog shareDialog;

    /**
     * Parallel arrays: index i of each comes from the same element of the reply's data.phone
     * array; both stay null until a successful parse.
     */
    String[] name_strings;
    String[] phone_strings;
    String phone;
    /**
     * Company as returned by the server; null until parsed, and setView and sharing skip their
     * work while it is null.
     */
    CompanyEntity entity;
    //传递过来的公司实体
    CompanyEntity tEntity;
    //是否是拨打电话的
    private boolean isCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        tEntity = (CompanyEntity) getIntent().getSerializableExtra("entity");
        // Without the extra there is no id to load, so the screen toasts and closes before any
        // view is built.
        if (tEntity == null) {
            ToastUtils.showMessage("出错");
            finish();
        } else {
            initView();
            http_getIntermediary(tEntity.getId());
        }
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        // The adapter holds no items, so the ListView shows only the header and footer added
        // below, scrolling them together.
        lv.setAdapter(new ArrayAdapter(getContext(), 0));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_company_details_head, null);
        lv.addHeaderView(view);
        web_content = new WebView(getContext());
        lv.addFooterView(web_content);

        img_logo = (ImageView) view.findViewById(R.id.img_logo);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        starBar = (StarShowBarView) view.findViewById(R.id.starBar);

        view_call_phone = view.findViewById(R.id.view_call_phone);
        // Looked up in the activity layout, not in the inflated header like the other views.
        view_share = (ImageView) findViewById(R.id.view_share);
        view_share.setOnClickListener(this);
        view_call_phone.setOnClickListener(this);
    }

    private void setView() {
        if (entity != null) {
            setText(tv_name, entity.getName());
            setText(tv_address, entity.getAddress());
            starBar.setStarMark(entity.getStar());
            GlideHelp.load(entity.getLogo(), img_logo);
            String content = StringUtils.initContent(getActivity(), entity.getIntro(), true, false);
            // The intro is loaded as inline HTML with no base URL, after StringUtils.initContent
            // prepares it.
            web_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }


    private void http_getIntermediary(String id) {
        // A null id toasts and returns without sending any request.
        if (id == null) {
            ToastUtils.showMessage("id出错");
            return;
        }
        String url = HttpUtil.getInstance().getIntermediary();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, JSONObject data, final int code, final String err) {
                // The activity may be gone when the reply arrives; then the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The handling is posted to the UI thread because it writes fields read by click
                // handlers and then updates views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            L.json("tag2-okHttp中介公司详情", object.toString());
                            if (isSucceed) {
                                if (code == OKHttpHelp.OK) {
                                    try {
                                        // Gson maps the whole data object into entity, then
                                        // org.json reads data.phone separately. For example
                                        // [{phone:"A",name:"x"},{phone:"B",name:"y"}] gives
                                        // name_strings {"x","y"} and phone_strings {"A","B"}. If a
                                        // step throws, entity may already be set while the arrays
                                        // keep their earlier values.
                                        entity = getGson().fromJson(object.getString("data"), new TypeToken<CompanyEntity>() {
                                        }.getType());
                                        JSONArray jsonArray = object.getJSONObject("data").getJSONArray("phone");
                                        phone_strings = new String[jsonArray.length()];
                                        name_strings = new String[jsonArray.length()];
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            phone_strings[i] = jsonArray.getJSONObject(i).getString("phone");
                                            name_strings[i] = jsonArray.getJSONObject(i).getString("name");
                                        }
                                    } catch (Exception e) {
                                        ToastUtils.showMessage("数据解析出错");
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToastUtils.showMessage(err);
                                }
                            } else {
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                        // Runs on every outcome, including failures; it changes nothing while
                        // entity is still null.
                        setView();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_share:
                getShareDialog();
                break;
            case R.id.view_call_phone:
                // The chooser lists name_strings, and the tapped position indexes phone_strings,
                // so both arrays must come from the same parse.
                TDialog tDialog = new TDialog(getActivity(), TDialog.Style.DownSheet, name_strings, "请选择联系人", "", new TDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(Object entity, int position) {
                        phone = phone_strings[position];
                        // Read in onRestart to tell a return from the dialer apart from other
                        // restarts.
                        isCall = true;
                        MyUtil.dialPhone(getContext(), phone);
                    }
                });
                tDialog.show();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared first so the rating prompt appears once per dialed call. Only
        // positive selections are sent.
        if (isCall) {
            isCall = false;//重置打电话
            //提示信息
            MyDialog.getRatingDialog(getContext(), new MyCallBack.rating() {
                @Override
                public void click(int select) {
                    if (select > 0) {
                        http_getAppraise(select);
                    }
                }
            });

        }
    }

    /**
     * Posts the chosen star count as "sstar" with the intent company's id. Only a network failure
     * is toasted; a non-OK server code shows nothing.
     */
    private void http_getAppraise(int star) {
        String url = HttpUtil.getInstance().getCompanyFeedback();
        Map<String, String> map = new HashMap<>();
        map.put("sstar", String.valueOf(star));
        map.put("id", tEntity.getId());
        Log.i("Tag", url + ":::" + map.toString());
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, JSONObject data, int code, final String err) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null) {
                            Log.i("TAG", object.toString());
                            if (!isSucceed) {
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取分享dialog
     */
    public Dialog getShareDialog() {
        // Built once and reused; it is shown only when not already visible, so repeated taps do
        // not stack dialogs.
        if (shareDialog == null) {
            shareDialog = MyDialog.getShareDialog(getActivity(), new MyCallBack.selectClick() {
                @Override
                public void click(int select) {
                    switch (select) {
                        case 0:
                            // Option 0 shares only after the company has loaded, with the logo
                            // path passed through HttpUtil.getHttp. The dialog is dismissed after
                            // any selection.
                            if (entity != null)
                                Share.shareWeixin("环保中介", entity.getName(), HttpUtil.getInstance().getHttp(entity.getLogo()), entity.getHtml_url());
                            break;
                    }
                    shareDialog.dismiss();
                }
            });
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
        return shareDialog;
    }

}
