package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.ui.fragment.AllServeFragment;

/**
 * 全部服务 as a screen of its own: hosts AllServeFragment under a title bar.
 */
public class AllServeActivity extends BaseTitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_serve);
        initBar();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new AllServeFragment()).commit();
        }
    }
}
