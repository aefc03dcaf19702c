/*
 * Base class for the app's fragments. It provides view lookup inside the inflated layout and a
 * one-time data load when the fragment first becomes visible after its views are ready. It also
 * has text setters that skip empty values, a shared page counter, and helpers that post toasts,
 * adapter refreshes and pull-to-refresh completion onto the UI thread. Every helper that posts to
 * the UI thread checks getActivity first and does nothing when the fragment is detached.
 */
package com.brataren.huanbaoyun.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brataren.huanbaoyun.adapter.CommonAdapter;
import com.brataren.huanbaoyun.adapter.SingleAdapter;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.StringUtils;
import com.brataren.huanbaoyun.util.ToastUtils;
import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class BaseFragment extends Fragment {
    protected View mView;

    /**
     * Valid only after onCreateView has set mView.
     */
    protected <T extends View> T findViewById(int resId) {
        return mView.findViewById(resId);
    }

    public String getFromClassName(){
        // Returns an empty string when the fragment has no arguments, and null when arguments
        // exist but contain no "from" key.
        return getArguments()!=null?getArguments().getString("from"):"";
    }
    /**
     * Subclasses set this once their views are built; until then becoming visible does not start
     * loading.
     */
    protected boolean isInitView = false;
    protected boolean isInitHttpData = false;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Both flags together make initHttpData run at most once, on the first time the
            // fragment is visible after its view is set up.
            if (!isInitHttpData&&isInitView) {
                isInitHttpData = true;
                initHttpData();
            }
        }
    }

    protected void initHttpData() {

    }

    protected void setText(TextView tv, String s) {
        // Empty or null values leave the view's current text unchanged rather than blanking it.
        if (!StringUtils.isEmptyNull(s)) {
            tv.setText(s);
        }
    }

    protected void setText(TextView tv, String s, String m) {
        if (!StringUtils.isEmptyNull(s)) {
            tv.setText(s + m);
        }
    }

    protected void setText(TextView tv, double s, String m) {
        // Values of zero or below are not shown; for example, 2.5 with "km" shows "2.5km".
        if (s > 0) {
            tv.setText(s + m);
        }
    }

    protected Gson gson;


    public Gson getGson() {
        if (gson == null) {
            // Created once on first use and reused on later calls.
            gson = new Gson();
        }
        return gson;
    }

    protected void setEditText(EditText et, String s) {
        if (!StringUtils.isEmptyNull(s)) {
            et.setText(s);
        }
    }

    /**
     * Starts at APPConstant.startPage; paging subclasses move it forward with setPage.
     */
    protected int page=APPConstant.startPage;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void makeTextSonHttp_error() {
        makeTextSon("网络出错,请重试");
    }

    public void makeTextSonDate_error() {
        makeTextSon("数据解析出错");
    }

    public void makeTextSon(final String msg) {
        // A detached fragment has no activity, so the toast is silently dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(msg);
                }
            });
        }
    }

    public void makeTextSon(final String msg, final CommonAdapter adapter) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(msg);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void makeTextSonHttp_error(CommonAdapter adapter) {
        makeTextSon("网络出错,请重试", adapter);
    }

    public void makeTextSonDate_error(CommonAdapter adapter) {
        makeTextSon("数据解析出错", adapter);
    }

    public void makeTextSonGoDate_error(CommonAdapter adapter) {
        makeTextSon("获取失败", adapter);
    }

    public void notifyDataSetChanged(final CommonAdapter adapter) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void notifyDataSetChanged(final SingleAdapter adapter) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void lvRecover(final PullLoadMoreRecyclerView plmrv, boolean isMain) {
        if (getActivity() != null) {
            // True means the caller is already on the main thread, so loading is marked complete
            // directly without refreshing the adapter.
            if (isMain) {
                plmrv.setPullLoadMoreCompleted();
            } else {
                // From a background thread, the adapter is refreshed first and then loading is
                // marked complete, both on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        plmrv.getRecyclerView().getAdapter().notifyDataSetChanged();
                        plmrv.setPullLoadMoreCompleted();
                    }
                });
            }
        }
    }

    public void lvRecover(final PullLoadMoreRecyclerView plmrv) {
        // Assumes a background caller, so the refresh is always posted to the UI thread.
        lvRecover(plmrv, false);
    }


    public void lvRecover(final PullLoadMoreRecyclerView plmrv, final RecyclerView.Adapter adapter) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    plmrv.setPullLoadMoreCompleted();
                }
            });
        }
    }

}
