/*
 * Subclasses PullLoadMoreRecyclerView without adding behaviour; both constructors forward to the
 * superclass, the two-argument one serving inflation from XML.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class PLMRView extends PullLoadMoreRecyclerView {
    public PLMRView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLMRView(final Context context) {
        super(context);
    }


}
