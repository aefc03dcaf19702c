/*
 * Shows a grid of nine consulting tiles. onCreate builds the list with getList, then initAdapter
 * binds GVItemColorAdapter to it in the GridView. Each GVItemEntity carries the tile title, the
 * activity class it points to, a background drawable and an icon. The six tiles aimed at
 * BaseDetailsServiceActivity also carry "技术咨询" and a category code, and the code, title and images
 * are all that differ between them.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.GVItemColorAdapter;
import com.brataren.huanbaoyun.entity.GVItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TechnologyConsultingActivityActivity extends BaseTitleBarActivity{
    public GridView gv;
    public GVItemColorAdapter adapter;
    public List<GVItemEntity> list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technology_consulting_activity);
        initBar();
        // Must run before initAdapter, which hands this same list to the adapter.
        getList();
        initAdapter();
    }
    public void initAdapter() {
        gv = ((GridView) findViewById(R.id.gv));
        adapter = new GVItemColorAdapter(getContext(), list);
        gv.setAdapter(adapter);
    }
    /**
     * Appends to the field, so each call adds all nine tiles again; the grid shows them in the
     * order they are added.
     */
    public List<GVItemEntity> getList() {
        list.add(new GVItemEntity("环评咨询", EiaConsultantActivity.class, R.drawable.round_gv_ct1, R.mipmap.ic_gv_tc1));
        // Shares BaseDetailsServiceActivity and "技术咨询" with the last five tiles; its category
        // code, "216", is what distinguishes it from them.
        list.add(new GVItemEntity("应急预案", BaseDetailsServiceActivity.class,"技术咨询","216", R.drawable.round_gv_ct2, R.mipmap.ic_gv_tc2));
        list.add(new GVItemEntity("节能/安全咨询", EnergySafetyActivity.class, R.drawable.round_gv_ct3, R.mipmap.ic_gv_tc3));
        list.add(new GVItemEntity("消防咨询", FireControlConsultActivity.class, R.drawable.round_gv_ct4, R.mipmap.ic_gv_tc4));
        list.add(new GVItemEntity("能评咨询", BaseDetailsServiceActivity.class, "技术咨询", "2116", R.drawable.round_gv_ct5, R.mipmap.ic_gv_tc5));
        list.add(new GVItemEntity("工程咨询", BaseDetailsServiceActivity.class, "技术咨询", "2117", R.drawable.round_gv_ct6, R.mipmap.ic_gv_tc6));
        list.add(new GVItemEntity("资金补助", BaseDetailsServiceActivity.class, "技术咨询", "2118", R.drawable.round_gv_ct7, R.mipmap.ic_gv_tc7));
        list.add(new GVItemEntity("环境监测", BaseDetailsServiceActivity.class, "技术咨询", "2119", R.drawable.round_gv_ct8, R.mipmap.ic_gv_tc8));
        list.add(new GVItemEntity("其它", BaseDetailsServiceActivity.class, "技术咨询", "2120", R.drawable.round_gv_ct9, R.mipmap.ic_gv_tc9));
        return list;
    }
}
