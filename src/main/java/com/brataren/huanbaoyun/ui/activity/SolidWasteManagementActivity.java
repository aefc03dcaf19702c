/*
 * Shows the solid-waste screen as a pull-to-refresh list of placeholder contract rows in its own
 * layout. onCreate sets up the title bar, fills the shared list with two empty
 * CrippledContractEntity objects and then binds CrippledContractAdapter to that list. Refresh only
 * resets the inherited page to APPConstant.startPage and stops the indicator. Load-more does
 * nothing, so the rows never change.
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
 *  固废管理
 */
public class SolidWasteManagementActivity extends BaseTitleBarActivity{
    private PullLoadMoreRecyclerView plmrv;
    private CrippledContractAdapter adapter;
    private List<CrippledContractEntity> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solid_waste_management);
        initBar();
        // Called before initView so the adapter is created over a list that already holds both
        // entries.
        getList();
        initView();
    }
    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page=APPConstant.startPage;
                plmrv.setPullLoadMoreCompleted();
            }
            @Override
            public void onLoadMore() { }
        });
        adapter = new CrippledContractAdapter(getContext(), list);
        plmrv.setAdapter(adapter);
    }

    /**
     * Adds to the existing field instead of replacing it; the loop covers i = 0 and 1, so one call
     * yields two rows and a second call would make four.
     */
    public List<CrippledContractEntity> getList() {
        for (int i=0;i<2;i++){
            list.add(new CrippledContractEntity());

        }
        return list;
    }
}
