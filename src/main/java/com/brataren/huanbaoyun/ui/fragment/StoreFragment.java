/*
 * Shows the shop screen: a category ListView next to a pull-to-refresh, load-more list of goods.
 * When initView finds the fragment visible and not yet loaded, initHttpData requests the
 * categories. A non-empty category answer replaces them, selects the first and requests its first
 * goods page. Category taps, refresh and load-more all go through http_getGoodsList, which shares
 * the inherited page counter and tId with them. A goods answer is applied only if its category and
 * page still match.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.GoodAdapter;
import com.brataren.huanbaoyun.adapter.StoreClassifyAdapter;
import com.brataren.huanbaoyun.entity.GoodEntity;
import com.brataren.huanbaoyun.entity.StoreClassifyEntity;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.HttpUtil;
import com.brataren.huanbaoyun.util.L;
import com.brataren.huanbaoyun.util.MyCallBack;
import com.brataren.huanbaoyun.util.OKHttpHelp;
import com.brataren.huanbaoyun.util.PullHelp;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//环保商城
public class StoreFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_store, container, false);

        // The dialog is created before initView, because initView may start the category load,
        // which shows it.
        loadDialog = OKHttpHelp.getLoadDialog(getActivity());

        initView();
        return mView;
    }

    private ListView lv;
    private StoreClassifyAdapter storeClassifyAdapter;
    /**
     * Category adapter's backing list, changed in place so the adapter keeps the same reference.
     */
    private List<StoreClassifyEntity> storeClassifyEntityList = new ArrayList<StoreClassifyEntity>();

    private PullLoadMoreRecyclerView plmrv;
    /**
     * Goods adapter's backing list, cleared and refilled in place.
     */
    private List<GoodEntity> goodEntityList = new ArrayList<>();
    private GoodAdapter goodAdapter;

    /**
     * Spinner shown for the category request and kept until the first goods request completes.
     */
    private Dialog loadDialog;

    /**
     * Current category id. It is set by http_getGoodsList before each request and read by refresh
     * and load-more; it is null until a category has been requested.
     */
    private String tId = null;

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        storeClassifyAdapter = new StoreClassifyAdapter(getContext(), storeClassifyEntityList);
        lv.setAdapter(storeClassifyAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on an unselected category acts: selection moves to it and page
                // restarts.
                if (!storeClassifyEntityList.get(position).isSelect()) {
                    for (int i = 0; i < storeClassifyEntityList.size(); i++) {
                        storeClassifyEntityList.get(i).setSelect(false);
                    }
                    storeClassifyEntityList.get(position).setSelect(true);
                    storeClassifyAdapter.notifyDataSetChanged();
                    page = APPConstant.startPage;
                    // tId is not set here; http_getGoodsList sets it to this id before sending.
                    http_getGoodsList(storeClassifyEntityList.get(position).getId(), null);
                }
            }
        });

        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        //给rv设置分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.division_line1));
        plmrv.getRecyclerView().addItemDecoration(divider);
        goodAdapter = new GoodAdapter(getContext(), goodEntityList);
        plmrv.setAdapter(goodAdapter);
        // Refresh empties the goods list at once and then reloads the start page of the current
        // category.
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = APPConstant.startPage;
                goodEntityList.clear();
                goodAdapter.notifyDataSetChanged();
                http_getGoodsList(tId, null);
            }

            @Override
            public void onLoadMore() {
                // Asks for the current page, which the last non-empty answer already advanced. For
                // example, start page S becomes S+1 after one loaded page.
                http_getGoodsList(tId, null);
            }
        });

        // Marks the views as ready. The flag is set before loading, so the visible-and-not-loaded
        // check starts the load once.
        isInitView = true;
        //判断是否未初始化,显示时开启初始化网络数据
        if (getUserVisibleHint() && !isInitHttpData) {
            isInitHttpData = true;
            initHttpData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    public List<StoreClassifyEntity> getStoreClassifyEntityList() {
        storeClassifyEntityList.add(new StoreClassifyEntity("环保设备", true));
        storeClassifyEntityList.add(new StoreClassifyEntity("环保服装"));
        storeClassifyEntityList.add(new StoreClassifyEntity("环保油漆"));
        storeClassifyEntityList.add(new StoreClassifyEntity("环保吸管"));
        storeClassifyEntityList.add(new StoreClassifyEntity("环保袋　"));
        storeClassifyEntityList.add(new StoreClassifyEntity("环保餐具"));
        return storeClassifyEntityList;
    }


    public List<GoodEntity> getGoodEntityList() {
        for (int i = 0; i < 10; i++) {
            goodEntityList.add(new GoodEntity());
        }
        return goodEntityList;
    }

    @Override
    protected void initHttpData() {
        // The base initHttpData runs before the category request is sent.
        super.initHttpData();
        http_getGoodsCate();
    }

    //分类
    private void http_getGoodsCate() {
        // Opened here and closed either by a failure branch below or by the goods request that a
        // non-empty category answer starts.
        loadDialog.show();
        String url = HttpUtil.getInstance().getGoodsCate();
        // No body is sent. The response is handled on the UI thread only while the fragment is
        // attached to an activity.
        OKHttpHelp.getHttpData(getActivity(), url, null, false, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object != null) {
                                L.json("tag2-okHttp环保商城分类", object.toString());
                                if (isSucceed) {
                                    if (code == OKHttpHelp.OK) {
                                        try {
                                            // The data field of the response is parsed into
                                            // categories; a parse failure reaches the catch, which
                                            // closes the dialog and shows a toast.
                                            List<StoreClassifyEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<StoreClassifyEntity>>() {
                                            }.getType());
                                            if (page == APPConstant.startPage) {
                                            }
                                            // A null or empty category response keeps the current
                                            // categories, loads no goods and closes the dialog.
                                            if (httpList != null && httpList.size() > 0) {
                                                storeClassifyEntityList.clear();
                                                storeClassifyEntityList.addAll(httpList);
                                                storeClassifyAdapter.notifyDataSetChanged();

                                                // Marks the first category selected to match the
                                                // goods request made for it next.
                                                storeClassifyEntityList.get(0).setSelect(true);
                                                // Passing loadDialog keeps the spinner open through
                                                // this request, and makes the fourth argument false.
                                                http_getGoodsList(storeClassifyEntityList.get(0).getId(), loadDialog);
                                            } else {
                                                loadDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            loadDialog.dismiss();
                                            ToastUtils.showMessage("数据解析出错");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        loadDialog.dismiss();
                                        ToastUtils.showMessage(err);
                                    }
                                } else {
                                    loadDialog.dismiss();
                                    ToastUtils.showMessage("网络出错,请重试");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    //商品列表
    private void http_getGoodsList(String id, final Dialog dialog) {
        // A null id, for example a refresh before any category was loaded, only shows a toast and
        // stops the pull indicator.
        if (id == null) {
            ToastUtils.showMessage("id出错");
            plmrv.setPullLoadMoreCompleted();
        } else {
            tId = id;
            String url = HttpUtil.getInstance().getGoodsList();
            Map<String, String> map = new HashMap<>();
            // Unlike the company list, this request carries no location, only id and page.
            map.put("id", id);
            map.put("page", page + "");
            // Captured so the response can be checked against the page counter at arrival.
            final int reqPage = page;
            OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), dialog == null ? true : false, true, new MyCallBack.onFinish() {
                @Override
                public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An answer overtaken by another category or page is dropped.
                                if (object != null && id.equals(tId) && reqPage == page) {
                                    L.json("tag2-okHttp环保商城列表", object.toString());
                                    if (isSucceed) {
                                        if (code == OKHttpHelp.OK) {
                                            try {
                                                List<GoodEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<GoodEntity>>() {
                                                }.getType());
                                                // A start-page answer replaces the goods, so a
                                                // refreshed or newly selected category never keeps
                                                // items from the previous one.
                                                if (page == APPConstant.startPage) {
                                                    goodEntityList.clear();
                                                }
                                                // Page advances only when goods arrived: start page
                                                // S becomes S+1 after a non-empty answer. An empty
                                                // answer keeps S, so the next load-more repeats it.
                                                if (httpList != null && httpList.size() > 0) {
                                                    page++;
                                                    goodEntityList.addAll(httpList);
                                                    goodAdapter.notifyDataSetChanged();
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

                                // Runs for every response posted to the UI thread, including
                                // dropped and failed ones, so the dialog closes and the pull
                                // indicator always stops there.
                                if (loadDialog != null) {
                                    loadDialog.dismiss();
                                }
                                goodAdapter.notifyDataSetChanged();
                                plmrv.setPullLoadMoreCompleted();
                            }
                        });
                    }
                }
            });
        }
    }

}
