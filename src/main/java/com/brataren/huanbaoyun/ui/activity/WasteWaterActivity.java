/*
 * Uses the inherited download-all report screen with two empty EPReportEntity entries. onCreate
 * calls getList, which adds them to the inherited list, before initView. getList then returns
 * whatever the parent's getList returns.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.entity.EPReportEntity;

import java.util.List;

public class WasteWaterActivity extends BaseDownloadAllActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getList();
        initView();
    }



    @Override
    public List<EPReportEntity> getList() {
        for (int i = 0; i <2; i++) {
            list.add(new EPReportEntity());
        }
        return super.getList();
    }
}
