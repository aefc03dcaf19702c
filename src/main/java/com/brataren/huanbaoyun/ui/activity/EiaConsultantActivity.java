/*
 * Shows a grid of five consulting services, each opening BaseDetailsServiceActivity with the label
 * "环评咨询" and its own id, 211 through 215. onCreate sets the shared grid layout and title bar,
 * fills the inherited list, then builds the adapter, so all five entries exist before the adapter
 * is created.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;

import java.util.List;

public class EiaConsultantActivity extends BaseGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_gv);
        initBar();
        getList();
        initAdapter();
    }

    /**
     * Appends to the inherited list instead of replacing it, so each call adds five more entries,
     * and it returns that same list.
     */
    @Override
    public List<GVItemEntity> getList() {
        list.add(new GVItemEntity("环评",    BaseDetailsServiceActivity.class,"环评咨询","211",true, R.mipmap.ic_gv_eia1));
        list.add(new GVItemEntity("应急预案", BaseDetailsServiceActivity.class,"环评咨询","212",true, R.mipmap.ic_gv_eia2));
        list.add(new GVItemEntity("自主验收", BaseDetailsServiceActivity.class,"环评咨询","213",true, R.mipmap.ic_gv_eia3));
        list.add(new GVItemEntity("一厂一策", BaseDetailsServiceActivity.class,"环评咨询","214",true, R.mipmap.ic_gv_eia4));
        list.add(new GVItemEntity("环境监测", BaseDetailsServiceActivity.class,"环评咨询","215",true, R.mipmap.ic_gv_eia5));
        return list;
    }
}
