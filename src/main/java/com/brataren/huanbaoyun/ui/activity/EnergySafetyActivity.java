/*
 * Shows a grid of four services, each opening BaseDetailsServiceActivity with the label "节能安全" and
 * an id. The ids run 217, 218, 219, then "2110". As with the other grid screens, the list is
 * filled before initAdapter so the adapter starts with every entry.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;

import java.util.List;

public class EnergySafetyActivity extends BaseGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_gv);
        initBar();
        getList();
        initAdapter();
    }

    /**
     * Each call appends the four entries again to the inherited list and returns it.
     */
    @Override
    public List<GVItemEntity> getList() {
        list.add(new GVItemEntity("能评",        BaseDetailsServiceActivity.class,"节能安全", "217", true, R.mipmap.ic_gv_energy_safety1));
        list.add(new GVItemEntity("清洁生产审核", BaseDetailsServiceActivity.class,"节能安全", "218", true, R.mipmap.ic_gv_energy_safety2));
        list.add(new GVItemEntity("能源审计",    BaseDetailsServiceActivity.class,"节能安全", "219", true, R.mipmap.ic_gv_energy_safety3));
        list.add(new GVItemEntity("安评",        BaseDetailsServiceActivity.class,"节能安全", "2110",true, R.mipmap.ic_gv_energy_safety4));
        return list;
    }
}
