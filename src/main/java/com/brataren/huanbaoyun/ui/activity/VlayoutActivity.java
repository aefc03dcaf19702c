/*
 * Demo list screen built on vlayout. A pull-to-refresh RecyclerView gets a DelegateAdapter that
 * stacks a header row, a sticky bar and a two-column grid of 50 items made locally. onCreate fills
 * the list first and then runs initView, which creates the layout manager and finds the recycler
 * view, before setAdapter, which needs both. Refresh and load-more both pass the view and the grid
 * adapter to the inherited lvRecover; refresh also sets page back to the start page first.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.SubAdapter;
import com.brataren.huanbaoyun.adapter.SubContentAdapter;
import com.brataren.huanbaoyun.adapter.VViewHolder;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.DensityUtils;
import com.brataren.huanbaoyun.util.PullHelp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VlayoutActivity extends BaseActivity {
    /**
     * The recycler view and the scroll listener both use this; it is created in initView.
     */
    VirtualLayoutManager layoutManager;
    private PullLoadMoreRecyclerView plmrv;
    private List<GuideGoodsEntity> list = new ArrayList<>();
    /**
     * 15dp converted to pixels. It is used for the grid's outer margins and for both gaps, and
     * setAdapter reads it.
     */
    private int margin;
    private SubContentAdapter contentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlayout);
        margin = DensityUtils.dip2px(15);
        // The list must be filled before setAdapter hands it to the grid adapter.
        addData();
        initView();
        setAdapter();
    }

    private void initView() {
        layoutManager = new VirtualLayoutManager(getContext());
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        PullHelp.setPR(plmrv, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // page is inherited. Refresh restarts it at APPConstant.startPage, while load-more
                // leaves it unchanged.
                page = APPConstant.startPage;
                lvRecover(plmrv, contentAdapter);
            }

            @Override
            public void onLoadMore() {
                lvRecover(plmrv, contentAdapter);
            }
        });
        plmrv.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                layoutManager.getOffsetToStart();
            }
        });
    }

    private void setAdapter() {
        RecyclerView recyclerView = plmrv.getRecyclerView();
        recyclerView.setLayoutManager(layoutManager);
        // Create a new Adapter and bind it to the control
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps at most 10 spare holders of view type 0.
        viewPool.setMaxRecycledViews(0, 10);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // Header block inflated from head_test. Its TextView gets fixed text each time it is
        // bound.
        adapters.add(new SubAdapter(getContext(), R.layout.head_test, 0) {
            @Override
            public void onBindViewHolder(VViewHolder mHolder, int position) {
                super.onBindViewHolder(mHolder, position);
                TextView tv = (TextView) mHolder.itemView.findViewById(R.id.tv_head_tv);
                tv.setText("添加头");
            }
        });
        // Sticky block with one full-width row whose height is the footprint_table_h dimension.
        // StickyLayoutHelper pins it to the top once the list scrolls past it.
        adapters.add(new SubAdapter(getContext(), R.layout.hover_guide_detail, new StickyLayoutHelper(), 1, 1,
                new VirtualLayoutManager.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.getDimenValue(R.dimen.footprint_table_h))) {
            @Override
            public void onBindViewHolder(VViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }
        });
        // Two columns, with margin on the left, top and right but none at the bottom, and the same
        // 15dp between columns and between rows.
        GridLayoutHelper helper = new GridLayoutHelper(2);
        helper.setMargin(margin, margin, margin, 0);
        helper.setHGap(margin);
        helper.setVGap(margin);
        // Grid block backed by list, so each of the 50 entries becomes one cell.
        contentAdapter = new SubContentAdapter<GuideGoodsEntity>(getContext(), 3,
                list, R.layout.content_guide_detail, helper) {
            @Override
            public void onBindViewHolder(VViewHolder mHolder, int position) {
                TextView tv_content = (TextView) mHolder.itemView.findViewById(R.id.tv_content);
                // Shows the position within the grid block; for example, the third cell reads "2".
                tv_content.setText(position + "");
                View ll_head_hover = mHolder.itemView.findViewById(R.id.ll_head_hover);
                // Items whose guide_goods_id is "-1" keep their space but hide ll_head_hover.
                // addData never sets an id, so "-1".equals(null) is false and every demo item
                // shows it.
                if ("-1".equals(VlayoutActivity.this.list.get(position).getGuide_goods_id())) {
                    ll_head_hover.setVisibility(View.INVISIBLE);
                } else {
                    ll_head_hover.setVisibility(View.VISIBLE);
                }
            }
        };
        adapters.add(contentAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void addData() {
        // Builds 50 entries titled "标题：0" through "标题：49", all with a null id.
        for (int i = 0; i < 50; i++) {
            GuideGoodsEntity entity = new GuideGoodsEntity();
            entity.setGuide_goods_title("标题：" + i);
            list.add(entity);
        }
    }

    /**
     * An inner (non-static) class, so each instance holds a reference to the enclosing activity.
     */
    public class GuideGoodsEntity {
        private String guide_goods_id;
        private String guide_goods_title;

        public String getGuide_goods_id() {
            return guide_goods_id;
        }

        public void setGuide_goods_id(String guide_goods_id) {
            this.guide_goods_id = guide_goods_id;
        }

        public String getGuide_goods_title() {
            return guide_goods_title;
        }

        public void setGuide_goods_title(String guide_goods_title) {
            this.guide_goods_title = guide_goods_title;
        }
    }
}
