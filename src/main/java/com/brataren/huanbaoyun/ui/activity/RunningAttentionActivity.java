/*
 * Shows a grid screen with two entries that both open BaseDownloadAllActivity, plus a summary line
 * loaded from the server. onCreate fills the inherited list before initAdapter and then starts the
 * summary request. The response is handled in a callback that posts its view and toast work to the
 * UI thread with runOnUiThread.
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

public class RunningAttentionActivity extends BaseGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_running_attention);
        initBar();
        // getList(0) is called before initAdapter, so list already holds both entries when the
        // adapter is set up.
        getList(0);
        initAdapter();
        http_Hb_data();
    }

    @Override
    public List<GVItemEntity> getList(int count) {
        // Each call appends both entries again, so list gains duplicates if getList runs more than
        // once. Each entry pairs a label with BaseDownloadAllActivity, a string code and an icon.
        list.add(new GVItemEntity("废水", BaseDownloadAllActivity.class, "126",R.mipmap.ic_gv_ra0));
        list.add(new GVItemEntity("废气", BaseDownloadAllActivity.class, "127",R.mipmap.ic_gv_ra1));

        return super.getList(count);
    }

    /**
     * Loads the summary text for category 142 and shows it in tv_summarize.
     */
    private void http_Hb_data() {
        Map<String,String> map=new HashMap<>();
        String url=HttpUtil.getInstance().getHb_data();
        map.put("cate","142");
        // A load dialog from OKHttpHelp is passed here in place of the boolean flag that other
        // requests use.
        OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), OKHttpHelp.getLoadDialog(getActivity()), true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                if (object != null) {
                    L.json("tag2-okHttp" + gvItemEntity.getName(), object.toString());
                    if (isSucceed) {
                        if (code == OKHttpHelp.OK) {
                            try {
                                // The summary is written to the view only from inside
                                // runOnUiThread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {


                                        if (object.has("summarize")){
                                            String summarize=  object.getString("summarize");
                                            // An empty or null value is replaced by a fixed
                                            // placeholder before the prefix is added. If the key
                                            // is absent, tv_summarize keeps its current text.
                                            if(StringUtils.isEmptyNull(summarize)){
                                                summarize="还没有概述";
                                            }
                                            summarize="概述："+summarize;
                                            setText(((TextView)findViewById(R.id.tv_summarize)),summarize);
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
                        }else{
                            // A non-OK code shows the server's err text, and a failed request
                            // shows a generic network message.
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
            }
        });
    }

}
