/*
 * Lists downloaded documents. onCreate binds the list to a FileAdapter at once, then scans storage
 * on a background thread and swaps the results in on the UI thread, showing tv_empty when nothing
 * is found. A tap hands the row's path to UIHelp.goFile.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.FileAdapter;
import com.brataren.huanbaoyun.entity.FileEntity;
import com.brataren.huanbaoyun.util.FileManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我-文档管理: lists the downloaded documents (FileManage.getAllDownloadFile, scanned off the UI
 * thread); tapping one opens it in an outside app through UIHelp.goFile.
 */
public class FileManageActivity extends BaseTitleBarActivity {
    /**
     * Final and shared with the adapter; it is changed only on the UI thread, so the adapter never
     * reads it while it is half filled.
     */
    private final List<FileEntity> list = new ArrayList<>();
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage);
        initBar();
        ListView lv = (ListView) findViewById(R.id.lv);
        adapter = new FileAdapter(getContext(), list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelp.goFile(getContext(), list.get(position).getPath());
            }
        });
        // The scan runs off the UI thread; until it ends, the list stays empty and tv_empty keeps
        // its layout visibility.
        new Thread() {
            @Override
            public void run() {
                final List<FileEntity> files = FileManage.getAllDownloadFile();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.clear();
                        // A null result is treated as no files.
                        if (files != null) {
                            list.addAll(files);
                        }
                        adapter.notifyDataSetChanged();
                        // Set after every scan, so the empty hint follows the final list size.
                        findViewById(R.id.tv_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }
}
