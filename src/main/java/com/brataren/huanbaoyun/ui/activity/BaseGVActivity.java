/*
 * Base screen holding a grid of GVItemEntity items; subclasses fill list and call initAdapter once
 * a layout containing the gv grid is set.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.GVItemAdapter;
import com.brataren.huanbaoyun.entity.GVItemEntity;

import java.util.ArrayList;
import java.util.List;

public class BaseGVActivity extends BaseTitleBarActivity {
    public GVItemAdapter adapter;
    public List<GVItemEntity> list = new ArrayList<>();
    public GridView gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environmental_stewardship);
    }

    public void initAdapter() {
        gv = (GridView) findViewById(R.id.gv);
        adapter = new GVItemAdapter(getContext(), list);
        gv.setAdapter(adapter);
    }

    /**
     * Appends count blank entries to the existing list on each call, so calling it with 3 twice
     * leaves 6 entries.
     */
    public List<GVItemEntity> getList(int count) {
        for (int i = 0; i < count; i++) {
            list.add(new GVItemEntity());
        }
        return list;
    }

    public List<GVItemEntity> getList() {
        return list;
    }
}
