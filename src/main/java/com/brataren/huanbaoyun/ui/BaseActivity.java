/*
 * Each shared resource is created on first use: getGson makes one Gson and getImmersionBar makes
 * one ImmersionBar per screen, and onDestroy releases the bar only if it was made.
 * changeStatusBarTextColor goes through that same lazy bar. List screens keep their page number in
 * page, which starts at APPConstant.startPage. From any thread, they can call lvRecover to redraw
 * the list and stop its pull spinner on the main thread.
 */
package com.brataren.huanbaoyun.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.StringUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * Base of every screen: context helpers, lazy Gson, the paging counter, safe setText, the
 * ImmersionBar status bar and the back button.
 */
public class BaseActivity extends FragmentActivity {
    protected int page = APPConstant.startPage;
    protected List<Fragment> fragmentList;
    protected Gson gson;
    private ImmersionBar mImmersionBar;

    public Activity getActivity() {
        return this;
    }

    protected Context getContext() {
        return this;
    }

    public Gson getGson() {
        // The field is protected, so a subclass that reads gson directly before any getGson call
        // sees null.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Empty or null text leaves the view unchanged.
     */
    protected void setText(TextView tv, String s) {
        if (!StringUtils.isEmptyNull(s)) {
            tv.setText(s);
        }
    }

    /**
     * flag true: full screen without status bar (splash).
     */
    public void setContentView(int layoutResID, boolean flag) {
        if (flag) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.setContentView(layoutResID);
    }

    /**
     * The layout's back view (img_back) finishes the screen.
     */
    public void setCanReturn() {
        // When the layout has no img_back view, findViewById gives null and no click handler is
        // set.
        View back = findViewById(R.id.img_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public void setReturn() {
        setCanReturn();
    }

    public ImmersionBar getImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        return mImmersionBar;
    }

    public void changeStatusBarTextColor(boolean dark) {
        // The dark-font setting only takes effect once init() applies it to the window.
        getImmersionBar().statusBarDarkFont(dark).init();
    }

    /**
     * Notifies the adapter passed in and ends the refresh, on the UI thread.
     */
    public void lvRecover(final PullLoadMoreRecyclerView plmrv, final RecyclerView.Adapter adapter) {
        // Adapters must be notified on the main thread, so callers such as network callbacks can
        // call this from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                plmrv.setPullLoadMoreCompleted();
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, so the height is then
        // reported as 0 instead of throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Stores itemString under "key_string", replacing earlier arguments.
     */
    public void newFragment(Fragment fragment, String itemString) {
        Bundle bundle = new Bundle();
        bundle.putString("key_string", itemString);
        fragment.setArguments(bundle);
    }

    @Override
    protected void onDestroy() {
        // The bar is null if no status-bar call was made on this screen, so there is nothing to
        // release.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }
}
