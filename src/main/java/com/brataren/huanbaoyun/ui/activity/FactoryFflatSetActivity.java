/*
 * Shows a pull-to-refresh list built from two blank CrippledContractEntity rows. onCreate fills
 * the list before initView so the adapter is created with both rows. The refresh listener only
 * resets the inherited page counter to APPConstant.startPage, and load-more does nothing.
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

public class FactoryFflatSetActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;
    private CrippledContractAdapter  adapter;
    /**
     * Owned by this activity and passed to the adapter; getList appends two blank rows on each
     * call.
     */
    private List<CrippledContractEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_fflat_set);
        initBar();
        getList();
        initView();
    }

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        // The listener is set before the adapter exists. Pulling only resets the page and ends the
        // refresh; nothing here reloads data.
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // page is an inherited field; it is reset to the first page, but no request uses
                // it in this file.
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
     * Each call appends two empty entries and returns the same list.
     */
    public List<CrippledContractEntity> getList() {
        for (int i = 0; i < 2; i++) {
            list.add(new CrippledContractEntity());
        }
        return list;
    }
}
