/*
 * Builds a grid screen on BaseGVActivity. getList appends seven entries to the inherited list
 * before initAdapter runs. Each entry pairs a title, the activity class it opens, a category code
 * and an icon. A request to the Hb_data endpoint with cate "141" then fetches a summary. When the
 * reply carries a "summarize" key, tv_summarize shows it with the "概述：" prefix, or a placeholder
 * if it is empty. Response handling runs in the callback, and every view update or toast is posted
 * with runOnUiThread.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EPFileActivity extends BaseGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epfile);
        initBar();
        getList();
        initAdapter();
        http_Hb_data();
    }
    @Override
    public List<GVItemEntity> getList() {
        list.add(new GVItemEntity("环保报告", BaseDownloadAllActivity.class, "122", R.mipmap.ic_gv_report));
        list.add(new GVItemEntity("环保批复", BaseDownloadActivity.class, "123", R.mipmap.ic_gv_give_an_official));
        list.add(new GVItemEntity("验收报告", BaseDownloadActivity.class, "124", R.mipmap.ic_gv_receiving_report));
        list.add(new GVItemEntity("验收意见", BaseDownloadActivity.class, "125", R.mipmap.ic_gv_acceptance_opinion));
        list.add(new GVItemEntity("废危合同", BaseDownloadActivity.class, "1210", R.mipmap.ic_gv_waste_dangerous_contract));
        list.add(new GVItemEntity("污水纳管证明", BaseDownloadActivity.class, "1211", R.mipmap.ic_gv_sewage_nanotube_certificate));
        list.add(new GVItemEntity("监察记录", BaseDownloadActivity.class, "1212", R.mipmap.ic_gv_inspection_records));
        return list;
    }

    private void http_Hb_data() {
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getHb_data();
        map.put("cate", "141");
        // Unlike the other screens, this passes a load dialog from OKHttpHelp.getLoadDialog as the
        // fourth argument.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), OKHttpHelp.getLoadDialog(getActivity()), true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, JSONObject data, final int code, final String err) {
                // A null reply is ignored silently, with no toast.
                if (object != null) {
                    // The log tag uses the inherited gvItemEntity's name.
                    L.json("tag2-okHttp" + gvItemEntity.getName(), object.toString());
                    if (isSucceed) {
                        if (code == OKHttpHelp.OK) {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The key is read from the top-level reply, not from a
                                            // data object. If it is absent, the text view is left
                                            // unchanged. For example "" becomes "概述：还没有概述" and
                                            // "abc" becomes "概述：abc".
                                            if (object.has("summarize")) {
                                                String summarize = object.getString("summarize");
                                                if (StringUtils.isEmptyNull(summarize)) {
                                                    summarize = "还没有概述";
                                                }
                                                summarize = "概述：" + summarize;
                                                setText((TextView) findViewById(R.id.tv_summarize), summarize);
                                            }
                                        } catch (Exception e) {
                                            // Errors inside the runnable are only logged. The
                                            // outer catch therefore toasts only if posting the
                                            // runnable itself throws.
                                            L.ii("出错：" + e.toString());
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showMessage("数据解析出错");
                                    }
                                });
                                e.printStackTrace();
                            }
                        } else {
                            // The server answered with a non-OK code; its error message is shown
                            // as given.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMessage(err);
                                }
                            });
                        }
                    } else {
                        // isSucceed false is reported as a network error.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMessage("网络出错,请重试");
                            }
                        });
                    }
                }
            }
        });
    }
}
