/*
 * Shows a pull-to-refresh list of CrippledContractEntity rows in a PullLoadMoreRecyclerView.
 * getList fills list with one empty entity before initView hands the list to
 * CrippledContractAdapter. Pulling down resets page and ends the refresh, and loading more does
 * nothing.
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

public class InspectionActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;
    private CrippledContractAdapter adapter;
    private List<CrippledContractEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_plmrv);
        // Runs before initView so that the adapter is created with the row already in list.
        getList();
        initBar();
        initView();
    }

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh resets page to 1 and ends; no data is reloaded here.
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

    public List<CrippledContractEntity> getList() {
        // The loop runs only for i = 0, so each call adds a single empty entity to list.
        for (int i = 0; i < 1; i++) {
            list.add(new CrippledContractEntity());
        }
        return list;
    }
}
