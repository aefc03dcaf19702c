/*
 * Shows a grid of four services, each opening BaseDetailsServiceActivity with the label "消防咨询" and
 * ids 2112 through 2115. The names and icons are the same as those on the energy-safety screen;
 * only the label and ids differ. The list is filled before initAdapter.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;

import java.util.List;

public class FireControlConsultActivity extends BaseGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_gv);
        initBar();
        getList();
        initAdapter();
    }

    /**
     * Each call appends the four entries to the inherited list and returns it.
     */
    @Override
    public List<GVItemEntity> getList() {
        list.add(new GVItemEntity("能评",        BaseDetailsServiceActivity.class,"消防咨询", "2112", true, R.mipmap.ic_gv_energy_safety1));
        list.add(new GVItemEntity("清洁生产审核", BaseDetailsServiceActivity.class,"消防咨询", "2113", true, R.mipmap.ic_gv_energy_safety2));
        list.add(new GVItemEntity("能源审计",    BaseDetailsServiceActivity.class,"消防咨询", "2114", true, R.mipmap.ic_gv_energy_safety3));
        list.add(new GVItemEntity("安评",        BaseDetailsServiceActivity.class,"消防咨询", "2115", true, R.mipmap.ic_gv_energy_safety4));
        return list;
    }
}
