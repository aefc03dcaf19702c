/*
 * Extends the download-all screen: onCreate adds two blank EPReportEntity rows to the inherited
 * list before initView, and getList returns whatever the parent's getList yields.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.entity.EPReportEntity;

import java.util.List;

public class EPReportActivity extends BaseDownloadAllActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getList();
        initView();
    }

    @Override
    public List<EPReportEntity> getList() {
        for (int i = 0; i < 2; i++) {
            list.add(new EPReportEntity());
        }
        return super.getList();
    }

}
