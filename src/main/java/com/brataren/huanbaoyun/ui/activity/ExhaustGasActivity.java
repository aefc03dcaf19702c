/*
 * Reuses the download-all screen and seeds its inherited list with two blank EPReportEntity rows
 * before initView runs.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.entity.EPReportEntity;

import java.util.List;

public class ExhaustGasActivity extends BaseDownloadAllActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getList();
        initView();
    }

    /**
     * Appends two empty reports, then returns whatever the base getList gives back.
     */
    @Override
    public List<EPReportEntity> getList() {
        for (int i = 0; i < 2; i++) {
            list.add(new EPReportEntity());
        }

        return super.getList();
    }
}
