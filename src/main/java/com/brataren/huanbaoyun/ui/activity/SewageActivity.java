/*
 * Shows a pull-to-refresh list of placeholder contract rows. onCreate fills the shared list
 * through getList before initView hands that same list to CrippledContractAdapter, so the single
 * empty CrippledContractEntity is already there when the adapter is created. Nothing in the class
 * requests data, so pulling never changes the rows.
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

public class SewageActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;
    private CrippledContractAdapter adapter;
    private List<CrippledContractEntity> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_plmrv);
        // Runs before initView so the adapter is built over a list that already holds its entry.
        getList();
        initBar();
        initView();
    }

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        // Refresh puts the inherited page counter back to 1 and ends, and load-more has no body.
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
     * Appends to the field instead of building a new list, and the loop runs only for i = 0, so
     * each call adds one more empty entity; onCreate calls it once.
     */
    public List<CrippledContractEntity> getList() {
        for (int i=0;i<1;i++){
            list.add(new CrippledContractEntity());

        }
        return list;
    }
}
