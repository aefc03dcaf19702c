/*
 * Deprecated file-list screen: after base setup, it adds two blank EPReportEntity rows to the
 * inherited list, then builds the view.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.entity.EPReportEntity;

import java.util.List;

/**
 * 文件列表的一种，下载所有文件
 */
@Deprecated
public class BaseDocument2Activity extends BaseDownloadAllActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        getList();
        initView();
    }

    @Override
    public List<EPReportEntity> getList() {
        // Each call appends two more blank rows, so a second call leaves four.
        list.add( new EPReportEntity() );
        list.add( new EPReportEntity() );
        return super.getList();
    }

}
