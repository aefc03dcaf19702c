/*
 * Shows the customer-service staff of the service whose detail page hosts this fragment. When the
 * view is created, it copies that entity's kf list into waiterEntityList, inflates the layout, and
 * binds a WaiterAdapter over the same list with a vertical divider and a linear layout. Because
 * the list is filled before initView builds the adapter, the adapter has the data at its first
 * layout. A separate request method fetches the service list and handles the reply on the UI
 * thread.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.WaiterAdapter;
import com.brataren.huanbaoyun.entity.BaseImageEntity;
import com.brataren.huanbaoyun.entity.IntroServiceEntity;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.ui.activity.BaseDetailsServiceActivity;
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

import org.json.JSONObject;

/**
 * 客服列表页面
 */

public class WaiterListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 用于列表加载分页
     */
    private PullLoadMoreRecyclerView plmrv;
    /**
     * The same list instance is handed to WaiterAdapter in initView, and its contents are replaced
     * with clear and addAll rather than by assigning a new list.
     */
    private List<WaiterEntity> waiterEntityList = new ArrayList<>();
    private WaiterAdapter waiterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the host is any other activity, only a toast is shown, and the list keeps whatever it
        // held before, which is empty on first creation.
        if (getActivity() instanceof BaseDetailsServiceActivity) {
            entity = ((BaseDetailsServiceActivity) getActivity()).entity;
            if (entity != null) {
                // Clearing first means a second onCreateView on the same fragment does not append
                // the kf entries twice.
                waiterEntityList.clear();
                waiterEntityList.addAll(entity.getKfList());
            }
        } else {
            ToastUtils.showMessage("父类不是BaseDetailsServiceActivity");
        }


        // The layout is inflated before initView runs, because initView looks up the recycler view
        // in it.
        mView = inflater.inflate(R.layout.fragment_waiter_list, container, false);
        initView();
        return mView;
    }

    /**
     * Holds the host activity's service entity, and stays null when the host is not a
     * BaseDetailsServiceActivity.
     */
    private IntroServiceEntity entity;

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        waiterAdapter = new WaiterAdapter(getContext(), waiterEntityList);
        plmrv.setAdapter(waiterAdapter);

        // 可添加分隔线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Draws division_line1 between rows, which are laid out vertically once setLinearLayout
        // runs below.
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.division_line1));
        plmrv.getRecyclerView().addItemDecoration(divider);

        plmrv.setLinearLayout();
        PullHelp.setPRNO(plmrv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * 网络请求-获取客服列表
     */

    private void http_getServiceList() {
        String url = HttpUtil.getInstance().getServiceList();
        HashMap<String, String> params = new HashMap<>();
        // Both outcomes of the request arrive in onFailure despite its name, and isSucceed
        // together with errNo chooses the branch.
        OKHttpHelp.getHttpData(getActivity(), url, null, true, true, new MyCallBack.onFinish() {
            @Override
            public void onFailure(final boolean isSucceed, final JSONObject object, final JSONObject data, final int errNo, final String msg) {
                // If the fragment has been detached, getActivity returns null and the reply is
                // dropped without a message.
                if (getActivity() != null) {
                    // The reply is handled on the UI thread, where ToastUtils can show its
                    // messages.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object != null) {
                                L.json("tag2-okHttp客服列表", object.toString());
                                if (isSucceed) {
                                    // Three outcomes: isSucceed false shows the network-error
                                    // toast, a code other than 200 shows the server's msg, and 200
                                    // parses the data field.
                                    if (errNo == 200) {//如果返回成功
                                        try {
                                            // TypeToken supplies the generic List type that Gson
                                            // needs, since erasure removes it; a missing data key
                                            // throws JSONException, which ends in the parse-error
                                            // toast.
                                            List<BaseImageEntity> httpList = getGson().fromJson(object.getString("data"),
                                                    new TypeToken<List<BaseImageEntity>>() {
                                                    }.getType());
                                            if (page == APPConstant.startPage) {
                                            }
                                            // The page counter advances only when a non-empty list
                                            // comes back, so after an empty reply the same page is
                                            // requested again.
                                            if (httpList != null && httpList.size() > 0) {
                                                page++;
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showMessage("数据解析出错");
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtils.showMessage(msg);
                                    }
                                } else {
                                    ToastUtils.showMessage("网络出错,请重试");
                                }
                            }
                        }
                    });
                }
            }
        });

    }


}
