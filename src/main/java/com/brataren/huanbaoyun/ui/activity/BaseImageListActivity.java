/*
 * Loads a paged list of image entries for the category in gvItemEntity and shows them in a pull
 * list. onCreate sets the layout, builds the title bar and the list, then makes the first request
 * at once, with no permission step. The whole response handler runs in one runnable on the main
 * thread, so list, page and the adapter change there in order. The pull list is set up with
 * setPRNO and no listener, so only the call from onCreate loads data.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.BaseImageListAdapter;
import com.brataren.huanbaoyun.entity.BaseImageEntity;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.PullHelp;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseImageListActivity extends BaseTitleBarActivity {
    public BaseImageListAdapter adapter;
    public List<BaseImageEntity> list = new ArrayList<>();
    public PullLoadMoreRecyclerView plmrv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_plmrv);
        initBar();
        initView();
        // Called after initView because the response handler uses plmrv and adapter.
        http_Hb_data();
    }

    public void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        PullHelp.setPRNO(plmrv, 0);
        adapter = new BaseImageListAdapter(getContext(), list);
        plmrv.setAdapter(adapter);
    }

    /**
     * The loop runs once, so each call appends exactly one blank entry.
     */
    public List<BaseImageEntity> getList() {
        for (int i = 0; i < 1; i++) {
            list.add(new BaseImageEntity());
        }
        return list;
    }

    private void http_Hb_data() {
        // No category means no request; the pull state is closed so the indicator stops.
        if (StringUtils.isEmptyNull(gvItemEntity.getCate())) {
            ToastUtils.showMessage("开发中");
            plmrv.setPullLoadMoreCompleted();
        } else {
            //设置参数
            Map<String, String> map = new HashMap();
            String url = HttpUtil.getInstance().getHb_data();
            map.put("cate", gvItemEntity.getCate());
            // page is sent as text and moves forward only after a non-empty page.
            map.put("page", "" + page);
            OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), true, true, new MyCallBack.onFinish() {
                @Override
                public void onFailure(boolean isSucceed, JSONObject object, JSONObject data, int code, String err) {
                    // Everything below runs on the main thread, so clearing, appending and
                    // redrawing happen in one step with no other list access in between.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object != null) {
                                L.json("tag2-okHttp" + gvItemEntity.getName(), object.toString());

                                if (isSucceed) {
                                    if (code == OKHttpHelp.OK) {
                                        try {
                                            // A parse failure here skips the clear and append and
                                            // shows the parse error message instead.
                                            final List<BaseImageEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<BaseImageEntity>>() {}.getType());


                                            try {
                                                // Summary errors are caught on their own, so a bad
                                                // summarize value does not stop the list update.
                                                if (object.has("summarize")) {
                                                    String summarize = object.getString("summarize");
                                                    if (StringUtils.isEmptyNull(summarize)) {
                                                        summarize = "还没有概述";
                                                    }
                                                    summarize = "概述：" + summarize;
                                                    setText((TextView) findViewById(R.id.tv_summarize), summarize);
                                                }
                                            } catch (Exception e) {
                                                L.ii("出错：" + e.toString());
                                            }

                                            //判断是否更新
                                            if (page == APPConstant.startPage) {
                                                list.clear();
                                            }

                                            //更新数据
                                            if (httpList != null && httpList.size() > 0) {

                                                list.addAll(httpList);
                                                // Advanced only for a non-empty page; an empty reply
                                                // leaves page as it is.
                                                page++;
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

                            // Runs for every outcome, including a null object, so the list is
                            // redrawn and the pull indicator stops.
                            adapter.notifyDataSetChanged();
                            plmrv.setPullLoadMoreCompleted();
                        }
                    });
                }
            });
        }
    }
}
