/*
 * Shows a pull-to-refresh list of approval-reply rows made from two blank EPGiveAnOfficialEntity
 * objects added locally; no request is sent. onCreate fills the list first, then initView adds a
 * divider using division_line1 and builds the adapter over that same list. Refresh only resets the
 * inherited page counter and ends the spinner. Load-more is empty.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.EPGiveAnOfficialAdapter;
import com.brataren.huanbaoyun.entity.EPGiveAnOfficialEntity;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.PullHelp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 环评审批申请批复
 *
 */
@Deprecated
public class EPGiveAnOfficialActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;

    private List<EPGiveAnOfficialEntity> list = new ArrayList<>();
    private EPGiveAnOfficialAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_plmrv);
        // Runs before initView so the adapter is created with both rows already present.
        getList();
        initBar();
        initView();
    }

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);

        //分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.division_line1));
        plmrv.getRecyclerView().addItemDecoration(divider);

        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded, so the pull completes immediately after the page reset.
                page = APPConstant.startPage;
                plmrv.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new EPGiveAnOfficialAdapter(getContext(), list);
        plmrv.setAdapter(adapter);
    }

    /**
     * Appends two blank entities per call; calling it twice yields four rows.
     */
    public List<EPGiveAnOfficialEntity> getList() {
        for (int i = 0; i < 2; i++) {
            list.add(new EPGiveAnOfficialEntity());
        }
        return list;
    }
}
