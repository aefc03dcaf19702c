/*
 * Base screen for a tab strip over a ViewPager of fragments. A subclass fills strs and
 * fragmentList and then calls initView. initView builds the title bar, binds the pager adapter to
 * those two values and styles the tabs.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.TabStripVPAdapter;
import com.brataren.huanbaoyun.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class BaseTabStripActivity extends BaseTitleBarActivity {
    public PagerSlidingTabStrip mv_tabs;
    public ViewPager vp_main;
    public TabStripVPAdapter adapter;
    public List<Fragment> fragmentList = new ArrayList<>();
    public String[] strs;
    public DisplayMetrics dm;

    /**
     * The adapter is built from strs and fragmentList as they stand at this call, so a subclass
     * has to fill both first.
     */
    public void initView() {
        initBar();
        dm = getActivity().getResources().getDisplayMetrics();
        mv_tabs = (PagerSlidingTabStrip) findViewById(R.id.mv_tabs);
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        adapter = new TabStripVPAdapter(getSupportFragmentManager(), strs, fragmentList);
        vp_main.setAdapter(adapter);
        mv_tabs.setViewPager(vp_main, 0);
        setTabsValue();
    }

    /**
     * Converts dp and sp to pixels with dm, so initView must set dm first. At a density of 3, the
     * 2dp indicator is 6px, and the 16sp text is 48px when scaledDensity is also 3. The underline
     * is 0dp, so it has no height.
     */
    private void setTabsValue() {
        // 是否占满
        mv_tabs.setShouldExpand(true);

        // 设置Tab分割线的颜色
        mv_tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        mv_tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        mv_tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        mv_tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        mv_tabs.setIndicatorColor(getActivity().getResources().getColor(R.color.blue_but));
        // 设置选中Tab文字的颜色
        mv_tabs.setSelectedTextColor(getActivity().getResources().getColor(R.color.blue_but));
        // 设置正常Tab文字的颜色
        mv_tabs.setTextColor(getActivity().getResources().getColor(R.color.gray7F));
        // 设置点击Tab时的背景色
        mv_tabs.setTabBackground(0);
    }

    /**
     * Empty hook for subclasses; nothing here calls it.
     */
    public void initSonFragment() {

    }

    @Override
    public void newFragment(Fragment fragment, String itemString) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_string", itemString);
        fragment.setArguments(bundle);
    }
}
