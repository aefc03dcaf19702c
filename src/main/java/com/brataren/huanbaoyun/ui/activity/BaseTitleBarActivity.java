/*
 * Base activity that puts a TitleBar into the ll_bar container and takes gvItemEntity from the
 * launching intent. A subclass calls initBar from onCreate, which builds the bar and marks the
 * menu as pending. The next onStart then builds the menu once through the overridable hooks.
 */
package com.brataren.huanbaoyun.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.ui.view.TitleBar;

public class BaseTitleBarActivity extends BaseActivity implements TitleBar.OnTitleBarClickListener {
    public GVItemEntity gvItemEntity;
    protected LinearLayout ll_bar;
    protected TitleBar mTitleBar;

    public void initBar() {
        ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
        // A layout without ll_bar gets no title bar, no gvItemEntity and no pending menu, so
        // initMenu never runs with a null mTitleBar.
        if (ll_bar == null) {
            return;
        }
        gvItemEntity = (GVItemEntity) getIntent().getSerializableExtra("GVItemEntity");
        ll_bar.setVisibility(View.VISIBLE);
        mTitleBar = new TitleBar(this);
        mTitleBar.setOnTitleBarClickListener(this);
        // Clears the container so a second initBar call leaves only the new bar instead of
        // stacking two.
        ll_bar.removeAllViews();
        ll_bar.addView(mTitleBar);

        isMenuPending = true;

        if (gvItemEntity != null) {
            setTitle(gvItemEntity.getName());
        }

        // 应用状态栏颜色的变色方式
        getImmersionBar().init();
        // 修改状态栏字体颜色
        changeStatusBarTextColor(true);
    }

    @Override
    public void onHomeClick() {
        finish();
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onMenuItemsClick(TitleBar.MenuItem itemData) {
    }

    private boolean isMenuPending;

    @Override
    protected void onStart() {
        super.onStart();
        // The flag limits menu creation to the first start after initBar; later restarts skip it.
        if (isMenuPending) {
            initMenu();
            isMenuPending = false;
        }
    }

    /**
     * Order of steps: the subclass fills the menu, the bar renders it, then both menuCreated hooks
     * run, with the one taking the menu first.
     */
    private void initMenu() {
        TitleBar.Menu menu = new TitleBar.Menu();
        createOptionsMenu(menu);
        mTitleBar.createOptionsMenu(menu);
        menuCreated(menu);
        menuCreated();
    }

    /**
     * 创建菜单
     */
    public void createOptionsMenu(TitleBar.Menu menu) {
    }

    /**
     * 菜单创建完成
     */
    public void menuCreated() {
    }

    /**
     * 菜单创建完成
     *
     * @param menu
     */
    public void menuCreated(TitleBar.Menu menu) {
    }

    /**
     * 获取标题头视图
     *
     * @return 如果视图不存在的话，将返回一个 null 对象，否则返回视图实例。
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitle(String text) {
        if (mTitleBar != null && text != null) {
            mTitleBar.setTitle(text);
        }
    }


}
