/*
 * Shows a pull-to-refresh list holding one blank CrippledContractEntity added locally, with no
 * request made. onCreate fills the list before initView builds the adapter over it. Refresh only
 * resets the inherited page counter and stops the indicator. Load-more does nothing.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.CrippledContractAdapter;
import com.brataren.huanbaoyun.entity.CrippledContractEntity;
import com.brataren.huanbaoyun.util.APPConstant;
import com.brataren.huanbaoyun.util.PullHelp;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 废危合同
 */
public class CrippledContractActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;

    private List<CrippledContractEntity> list = new ArrayList<>();
    private CrippledContractAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_plmrv);
        // Fills the list before initView so the adapter starts with its row.
        getList();
        initBar();
        initView();
    }
    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);

        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Nothing is fetched, so the refresh is completed immediately after resetting the
                // page.
                page = APPConstant.startPage;
                plmrv.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new CrippledContractAdapter(getContext(), list);
        plmrv.setAdapter(adapter);
    }
    /**
     * The loop runs once, so each call appends exactly one blank entity.
     */
    public List<CrippledContractEntity> getList() {
        for (int i = 0; i < 1; i++) {
            list.add(new CrippledContractEntity());
        }
        return list;
    }
}
