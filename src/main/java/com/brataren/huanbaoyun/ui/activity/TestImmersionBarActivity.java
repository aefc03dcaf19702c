/*
 * Shows a test layout and initializes ImmersionBar for this activity, only after setContentView
 * has inflated that layout.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.os.Bundle;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

public class TestImmersionBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_immersion_bar);

        ImmersionBar.with(this).init();


    }


}
