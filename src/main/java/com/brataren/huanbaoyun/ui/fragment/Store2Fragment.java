/*
 * Shows a two-pane market screen: a category ListView next to a pull-to-refresh, load-more list of
 * companies. Loading starts in initView, which calls initHttpData when the fragment is already
 * visible and has not loaded yet. initHttpData requests the categories, and a non-empty category
 * answer selects the first entry and requests that category's first page of companies. Category
 * taps, pull-to-refresh and load-more all go through http_getIntermediaryList, which shares the
 * inherited page counter and the tId field with them. Responses are handled on the UI thread, and
 * a company answer is applied only if its category and page still match tId and page.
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

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.CompanyAdapter;
import com.brataren.huanbaoyun.adapter.StoreClassifyAdapter;
import com.brataren.huanbaoyun.entity.CompanyEntity;
import com.brataren.huanbaoyun.entity.MyAMapLocation;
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

//中介市场
public class Store2Fragment extends BaseFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same store layout used by StoreFragment; the lv and plmrv ids read in
        // initView come from it.
        mView = inflater.inflate(R.layout.fragment_store, container, false);

        // The dialog must exist before initView runs, because initView may call initHttpData,
        // which shows it at once.
        loadDialog = OKHttpHelp.getLoadDialog(getActivity());

        initView();
        return mView;
    }

    private ListView lv;
    private StoreClassifyAdapter storeClassifyAdapter;
    /**
     * Backing list of the category adapter. It is only changed in place with clear and addAll, so
     * the adapter keeps pointing at it, and each change needs notifyDataSetChanged.
     */
    private List<StoreClassifyEntity> storeClassifyEntityList = new ArrayList<StoreClassifyEntity>();

    private PullLoadMoreRecyclerView plmrv;
    /**
     * Backing list of the company adapter, changed in place for the same reason as the category
     * list.
     */
    private List<CompanyEntity> companyEntityList = new ArrayList<>();
    private CompanyAdapter companyAdapter;

    /**
     * Spinner for the category request. It stays up through the first company request and is
     * closed when that request ends, or by any category failure branch.
     */
    private Dialog loadDialog;

    /**
     * Id of the category whose companies are shown. While it is null, refresh and load-more only
     * show an id error toast.
     */
    private String tId = null;

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        storeClassifyAdapter = new StoreClassifyAdapter(getContext(), storeClassifyEntityList);
        lv.setAdapter(storeClassifyAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected category does nothing. Otherwise every entry is
                // unselected, the tapped one is selected, and its list restarts at the first page.
                if (!storeClassifyEntityList.get(position).isSelect()) {
                    for (int i = 0; i < storeClassifyEntityList.size(); i++) {
                        storeClassifyEntityList.get(i).setSelect(false);
                    }
                    storeClassifyEntityList.get(position).setSelect(true);
                    // Resetting page before the request makes it ask for the start page, and makes
                    // the matching response clear the old companies.
                    page = APPConstant.startPage;
                    tId = storeClassifyEntityList.get(position).getId();
                    storeClassifyAdapter.notifyDataSetChanged();
                    http_getIntermediaryList(tId, null);
                }
            }
        });

        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        //给rv设置分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.division_line1));
        plmrv.getRecyclerView().addItemDecoration(divider);
        companyAdapter = new CompanyAdapter(getContext(), companyEntityList);
        plmrv.setAdapter(companyAdapter);
        // Refresh keeps the old companies on screen until the start-page answer clears them.
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = APPConstant.startPage;
                http_getIntermediaryList(tId, null);
            }

            @Override
            public void onLoadMore() {
                // Page is not changed here, because the previous non-empty answer already advanced
                // it. For example, with start page S, one loaded page leaves page at S+1, so this
                // call asks for S+1.
                http_getIntermediaryList(tId, null);
            }
        });

        // Marks the views as ready. isInitHttpData is set before initHttpData runs, so the
        // visible-and-not-loaded check triggers the first load once.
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

    @Override
    protected void initHttpData() {
        // Only the categories are requested here; the company list follows from their response.
        http_getIntermediaryCate();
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


    public List<CompanyEntity> getCompanyEntityList() {
        for (int i = 0; i < 10; i++) {
            companyEntityList.add(new CompanyEntity());
        }
        return companyEntityList;
    }

    //分类
    private void http_getIntermediaryCate() {
        // Every failure branch below dismisses the dialog, while a non-empty answer hands it on to
        // the company request to dismiss.
        loadDialog.show();
        String url = HttpUtil.getInstance().getIntermediaryCate();
        // The category request sends no body. Its result is posted to the UI thread only while the
        // fragment still has an activity.
        OKHttpHelp.getHttpData(getActivity(), url, null, false, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null response object skips all handling.
                            if (object != null) {
                                L.json("tag2-okHttp中介市场分类", object.toString());
                                if (isSucceed) {
                                    if (code == OKHttpHelp.OK) {
                                        try {
                                            // The category array is read from the response's data
                                            // field with Gson; a missing field or malformed JSON
                                            // is caught below.
                                            List<StoreClassifyEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<StoreClassifyEntity>>() {
                                            }.getType());
                                            if (page == APPConstant.startPage) {
                                            }
                                            // Only a non-empty category list replaces the current
                                            // one and starts the first list load. A null or empty
                                            // list leaves the categories unchanged and closes the
                                            // dialog.
                                            if (httpList != null && httpList.size() > 0) {
                                                storeClassifyEntityList.clear();
                                                storeClassifyEntityList.addAll(httpList);
                                                storeClassifyAdapter.notifyDataSetChanged();

                                                // The first category is marked selected to match the
                                                // request just below, which also sets tId to its id.
                                                storeClassifyEntityList.get(0).setSelect(true);
                                                // loadDialog is passed in so the spinner stays up
                                                // until the companies arrive, and the request gets
                                                // false as its fourth argument.
                                                http_getIntermediaryList(storeClassifyEntityList.get(0).getId(), loadDialog);
                                            } else {
                                                loadDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            loadDialog.dismiss();
                                            ToastUtils.showMessage("数据解析出错");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A non-OK status code shows the message the callback
                                        // supplies.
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

    //中介列表
    private void http_getIntermediaryList(String id, final Dialog dialog) {
        // The id is null when refresh or load-more fire before any category is known. The pull
        // indicator is still stopped so the list leaves its loading state.
        if (id == null) {
            ToastUtils.showMessage("id出错");
            plmrv.setPullLoadMoreCompleted();
        } else {
            tId = id;
            String url = HttpUtil.getInstance().getIntermediaryList();
            Map<String, String> map = new HashMap<>();
            // Longitude and latitude are sent only when the application holds a location;
            // otherwise the body carries just id and page.
            if (AppApplication.getInstance().hasLocation()) {
                MyAMapLocation aMapLocation = AppApplication.getInstance().getaMapLocation();
                map.put("lng", aMapLocation.getLongitude() + "");
                map.put("lat", aMapLocation.getLatitude() + "");
            }
            map.put("id", id);
            map.put("page", page + "");
            // The requested page is captured so that, when the response arrives, it can be
            // compared with the page counter at that time.
            final int reqPage = page;
            // The fourth argument is true for user-started requests, which pass no dialog, and
            // false for the first load after the categories.
            OKHttpHelp.getHttpData(getActivity(), url, OKHttpHelp.getRequestBody(map), dialog == null ? true : false, true, new MyCallBack.onFinish() {
                @Override
                public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int code, final String err) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An answer overtaken by another category or page is dropped.
                                if (object != null && id.equals(tId) && reqPage == page) {
                                    L.json("tag2-okHttp中介市场列表", object.toString());
                                    if (isSucceed) {
                                        if (code == OKHttpHelp.OK) {
                                            try {
                                                List<CompanyEntity> httpList = getGson().fromJson(object.getString("data"), new TypeToken<List<CompanyEntity>>() {
                                                }.getType());
                                                // A start-page answer replaces the list even when it
                                                // is empty, so an empty category shows no companies.
                                                if (page == APPConstant.startPage) {
                                                    companyEntityList.clear();
                                                }
                                                if (httpList != null && httpList.size() > 0) {
                                                    // Page advances only on a non-empty answer. With
                                                    // start page S, a ten-item answer moves page to S+1;
                                                    // an empty answer leaves it, so the next load-more
                                                    // asks for the same page again.
                                                    page++;
                                                    companyEntityList.addAll(httpList);
                                                    companyAdapter.notifyDataSetChanged();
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

                                // These steps run for every response that reaches the UI thread,
                                // whether it was matched, dropped or failed. So the dialog closes
                                // and the pull indicator stops in every such case.
                                if (loadDialog != null) {
                                    loadDialog.dismiss();
                                }
                                companyAdapter.notifyDataSetChanged();
                                plmrv.setPullLoadMoreCompleted();
                            }
                        });
                    }
                }
            });
        }
    }
}
