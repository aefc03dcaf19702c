/*
 * Helpers that color a whole string and set up a PullLoadMoreRecyclerView, either attaching its
 * pull listener or turning both of its gestures off.
 */
package com.brataren.huanbaoyun.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class PullHelp {

    private final static String StringUp1 = "下拉可以刷新";
    private final static String StringUp2 = "松开立即刷新";
    private final static String StringUp3 = "正在刷新...";

    private final static String StringB1 = "上拉加载更多";
    private final static String StringB2 = "松开加载更多";
    private final static String StringB3 = "正在加载...";

    /**
     * Applies one foreground-color span from index 0 to the string's length, so the whole text
     * takes the color.
     */
    public static SpannableString getSpannableString(String str,int color){
        SpannableString msp = new SpannableString(str);
        msp.setSpan(new ForegroundColorSpan(color), 0
                , str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Only attaches the listener; the layout and gesture flags are left as they are.
     */
    public static void setPR(PullLoadMoreRecyclerView mPullLoadMoreRecyclerView, PullLoadMoreRecyclerView.PullLoadMoreListener mPRListener) {
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(mPRListener);
    }

    /**
     * @param type 0:线性
     */
    public static void setPR(PullLoadMoreRecyclerView mPullLoadMoreRecyclerView, int type, PullLoadMoreRecyclerView.PullLoadMoreListener mPRListener) {
        // Only type 0 changes the layout, to a linear list; any other value keeps the current
        // layout and just sets the listener.
        if (type == 0) {
            mPullLoadMoreRecyclerView.setLinearLayout();
        }
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(mPRListener);
    }

    /**
     * Turns off both the pull-down refresh and the pull-up load-more gestures.
     */
    public static void setPRNO(PullLoadMoreRecyclerView mPullLoadMoreRecyclerView) {
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
    }

    /**
     * @param type 0:线性
     */
    public static void setPRNO(PullLoadMoreRecyclerView mPullLoadMoreRecyclerView, int type) {
        // Same type rule as setPR: 0 switches to a linear layout before both gestures are
        // disabled.
        if (type == 0) {
            mPullLoadMoreRecyclerView.setLinearLayout();
        }
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
    }
}
