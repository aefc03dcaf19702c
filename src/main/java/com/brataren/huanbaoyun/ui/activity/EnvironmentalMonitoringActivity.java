/*
 * Shows a grid of four download categories and a text overview loaded from the server. onCreate
 * relies on the base class for layout and bar setup, adds the download entries through getList(0),
 * builds the adapter, and then requests the overview. The request posts category 143, and its
 * reply is applied on the UI thread to the tv_summarize view or reported as a toast.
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

public class EnvironmentalMonitoringActivity extends BaseTextGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four download entries must be in the list before initAdapter runs; the list returned
        // is whatever the base getList(count) gives back.
        getList(0);
        initAdapter();

        // Runs last, so the grid is already showing while the overview loads behind the loading
        // dialog.
        http_Hb_data();
    }

    /**
     * Uses the four-argument GVItemEntity constructor, which takes only a name, a target class, an
     * id and an icon, with no service label or flag. The entries are added before the base method
     * runs, so they come ahead of anything it adds.
     */
    @Override
    public List<GVItemEntity> getList(int count) {
        list.add(new GVItemEntity("自行监测方案", BaseDownloadActivity.class, "1214",R.mipmap.ic_gv_environmental_monitoring1));
        list.add(new GVItemEntity("监测合同",     BaseDownloadActivity.class, "1215",R.mipmap.ic_gv_environmental_monitoring2));
        list.add(new GVItemEntity("监测报告",     BaseDownloadActivity.class, "128", R.mipmap.ic_gv_environmental_monitoring3));
        list.add(new GVItemEntity("其他监测",     BaseDownloadActivity.class, "129", R.mipmap.ic_gv_environmental_monitoring4));
        return super.getList(count);
    }

    /**
     * @Description 获取概述并显示
     */
    private void http_Hb_data() {
        Map<String, String> map = new HashMap<>();
        String url = HttpUtil.getInstance().getHb_data();
        // The only request parameter; it picks which overview the server returns.
        map.put("cate","143");
        // The same callback handles every outcome: isSucceed false is a network error, a code other
        // than 200 shows the server's err, and only 200 updates the overview.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), OKHttpHelp.getLoadDialog(getActivity()),true,new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, final JSONObject object, JSONObject data, int code, final String err) {
                // A reply without a JSON body ends here silently, with no toast.
                if (object == null) {
                    return;
                }
                // The log tag includes the name from the inherited gvItemEntity field, so that
                // field must be set before the reply arrives.
                L.json("tag2-okHttp" + gvItemEntity.getName(), object.toString());
                if (isSucceed) {
                    if (code == OKHttpHelp.OK) {
                        try {
                            // The callback may run off the main thread, so the view update is
                            // posted to the UI thread. The surrounding catch covers only the
                            // posting, because run() executes later.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the reply has no summarize key, the text view keeps
                                        // whatever it already shows.
                                        if (object.has("summarize")) {
                                            String summarize=object.getString("summarize");
                                            // An empty or null summary is replaced, so an empty
                                            // value shows "概述：还没有概述" after the prefix below.
                                            if (StringUtils.isEmptyNull(summarize)) {
                                                summarize="还没有概述";
                                            }
                                            summarize="概述："+summarize;
                                            setText((TextView) findViewById(R.id.tv_summarize),summarize);
                                        }
                                    } catch (Exception e) {
                                        L.ii("出错："+e.toString());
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
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMessage(err);
                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMessage("网络出错,请重试");
                        }
                    });
                }
            }
        });

    }
}
