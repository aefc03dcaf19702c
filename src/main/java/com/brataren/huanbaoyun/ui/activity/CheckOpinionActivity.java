/*
 * Deprecated list screen that shows two blank EPGiveAnOfficialEntity rows, with divider lines, in
 * a pull list and loads nothing from the network.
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
 * 已废弃
 */
@Deprecated
public class CheckOpinionActivity extends BaseTitleBarActivity {
    private PullLoadMoreRecyclerView plmrv;
    private EPGiveAnOfficialAdapter adapter;
    private List<EPGiveAnOfficialEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_plmrv);
        // Runs before initView, so the adapter is built over a list that already holds its two
        // rows.
        getList();
        initBar();
        initView();
    }

    private void initView() {
        plmrv = (PullLoadMoreRecyclerView) findViewById(R.id.plmrv);
        //设置分割线
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Each row gets the division_line1 drawable as its separator in the vertical list.
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.division_line1));
        plmrv.getRecyclerView().addItemDecoration(divider);

        // Refresh resets page and ends at once, with no request. Load-more does nothing.
        PullHelp.setPR(plmrv, 0, new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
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
     * Each call appends two more blank entries, so two calls leave four.
     */
    public List<EPGiveAnOfficialEntity> getList() {
        for (int i = 0; i < 2; i++) {
            list.add(new EPGiveAnOfficialEntity());
        }
        return list;
    }


}
