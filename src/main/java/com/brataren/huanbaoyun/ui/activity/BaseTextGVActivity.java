/*
 * Grid screen that sets its own layout over the base one, then builds the title bar on that
 * layout.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;

public class BaseTextGVActivity extends BaseGVActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epfile);
        initBar();
    }
}
