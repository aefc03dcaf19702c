/*
 * Custom title bar that inflates a fixed layout. It shows the host activity's title in the middle,
 * an optional home icon on the left and a right-side area built from a Menu. One
 * OnTitleBarClickListener receives home, title and menu item clicks. createOptionsMenu turns up to
 * two items into views added directly to the right layout. Longer menus, or any call after a popup
 * already exists, become one trigger icon that opens a PopupWindow listing every item. MenuItem
 * objects are linked to their views during that build, so later setVisible calls change what is on
 * screen.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.DensityUtils;

import java.util.ArrayList;

public class TitleBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLayoutLeft;
    private LinearLayout mLayoutRight;
    private RelativeLayout mLayoutCenter;
    private RelativeLayout mTitleBar;
    private TextView titleView;
    private TextView tv_right;
    private OnTitleBarClickListener mOnTitleBarClickListener;
    private ImageView iv_right;
    private LinearLayout view_right;
    private LinearLayout view_right2;
    private PopupWindow popupWindow;
    /**
     * Set to true once initPopupWindow builds a popup, and not reset anywhere in this class, so
     * each later createOptionsMenu call takes the popup path even for one or two items.
     */
    private boolean isPopupWindow = false;

    private int popupWindowImage = 0;//弹出框菜单按钮图片 0为默认箭头 传入资源为图片ID
    private int popupWindowBackgroundColor = 0xff68b7f3;//弹出框背景色
    private int popupWindowTextColor = 0xffffffff;//字体颜色默认白色
    private int popupWindowDividingLineColor = 0xffffffff;//分割线颜色 默认白色
    /**
     * Square size in pixels (38 dp converted) used for resource icons, for the height of text
     * items and for the vertical popup offset.
     */
    private int menuW ;//菜单项的大小

    public TitleBar(Context context) {
        super(context);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor: it inflates the layout into this view, looks up the child views
     * and wires clicks. The context must be a BaseActivity, because the title is read from it
     * through a cast that throws otherwise.
     */
    private void init() {
        menuW = DensityUtils.dip2px(38);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, this);

        mLayoutLeft = findViewById(R.id.layout_left);
        view_right = findViewById(R.id.view_right);
        view_right2 = findViewById(R.id.view_right2);


        mLayoutRight = findViewById(R.id.layout_right);
        mLayoutCenter = findViewById(R.id.layout_center);
        mTitleBar = findViewById(R.id.title_bar);

        iv_right = findViewById(R.id.iv_right);

        mLayoutLeft.setOnClickListener(this);
        mLayoutRight.setOnClickListener(this);
        titleView = mLayoutCenter.findViewById(R.id.tv_center);

        tv_right = (TextView) findViewById(R.id.tv_right);
        //从Activity中获取标题
        titleView.setText(((BaseActivity) getContext()).getTitle());
        titleView.setOnClickListener(this);
    }

    //主页点击
    public void setHomeEnable(boolean enable) {
        if (enable) {
            mLayoutLeft.setVisibility(VISIBLE);
        } else {
            mLayoutLeft.setVisibility(GONE);
        }
    }

    //主页logo 和主页点击事件
    public void setHome(@DrawableRes int resId) {
        ImageView iv = (ImageView) mLayoutLeft.findViewById(R.id.iv_left);
        iv.setVisibility(VISIBLE);
        iv.setImageResource(resId);
    }

    //主页logo 和主页点击事件
    public void setHome(Drawable drawable) {
        ImageView iv = (ImageView) mLayoutLeft.findViewById(R.id.iv_left);
        iv.setVisibility(VISIBLE);
        iv.setImageDrawable(drawable);
    }

    //title 背景色
    @Override
    public void setBackgroundColor(int color) {
        // Colors the inner title_bar layout instead of this view, so this view's own background is
        // left as it was.
        mTitleBar.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener is set. Ids without a case, such as the right layout
        // that is also registered in init, are ignored.
        if (mOnTitleBarClickListener != null) {
            switch (v.getId()) {
                case R.id.layout_left:
                    mOnTitleBarClickListener.onHomeClick();
                    break;
                case R.id.tv_center:
                    mOnTitleBarClickListener.onTitleClick();
                    break;
            }

        }
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
        this.mOnTitleBarClickListener = onTitleBarClickListener;
    }

    //修改title 颜色
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    //修改title 文字
    public void setTitle(String title){
        // A null title clears the text instead of passing null on.
        if(title != null){
            titleView.setText(title);
        }else {
            titleView.setText("");
        }
    }
    //修改title 文字
    public void setTitle(int titleResId){
        titleView.setText(titleResId);
    }

    //移除右侧所有菜单项
    public void reInit( ) {
        if (mLayoutRight != null) {
            // Removes the right-side views, including a popup trigger, but leaves popupWindow and
            // isPopupWindow as they are.
            mLayoutRight.removeAllViews();
        }
    }


    /**
     * 根据菜单创建右侧菜单项, 超过2项时使用弹出框
     */
    public void createOptionsMenu(Menu menu) {
        // A null or empty menu leaves the right side untouched.
        if (menu == null || menu.isEmpty()) {
            return;
        }
        // Example: a menu with one text item and one Integer icon gives a text view, then an image
        // view, in that order; a menu with three items goes to the popup branch.
        if (menu.size() <= 2  &&!isPopupWindow) {//不超过2项且未创建弹出框时直接显示
            for (int i = 0; i < menu.size(); i++) {
                View v = null;
                MenuItem item = menu.get(i);
                Object o = item.item;
                // index records the position, so getId can return it to the listener.
                item.index = i;
                if (o instanceof String) {
                    String url = (String) o;
                    if (url.matches("^http://.*")) {
                        v = createImageItem(url);
                    } else {
                        v = createTextItem(url);
                    }
                } else if (o.getClass().equals(int.class)) {
                    //替换drawable中的资源
                    v = createImageItem("drawable://" + o);
                } else if (o instanceof Integer) {
                    // An Integer is treated as a drawable resource id.
                    v = createImageItem((Integer) o);
                }
                if (v != null) {
                    item.view = v;
                    // The MenuItem is stored as the tag so the click handler can hand the same
                    // object back to the listener.
                    v.setTag(item);
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MenuItem menuItem = (MenuItem) v.getTag();
                            if (mOnTitleBarClickListener != null) {
                                mOnTitleBarClickListener.onMenuItemsClick(menuItem);
                            }
                        }
                    });
                    // A visibility chosen with setVisible before the build is applied here; after
                    // the build, setVisible updates the view directly.
                    if (!item.visible) {
                        v.setVisibility(GONE);
                    }
                }
            }
        } else {
            //弹出框菜单
            View v;
            // The trigger icon is added to the right layout like any other item; a positive
            // popupWindowImage replaces the default arrow.
            if (popupWindowImage > 0) {
                //如果传入图片 否则默认
                v = createImageItem(popupWindowImage);
            } else {
                v = createImageItem(R.drawable.arow_right);
            }
            String[] texts = new String[menu.size()];
            int[] icons = new int[menu.size()];
            for (int i = 0; i < menu.size(); i++) {
                MenuItem m = menu.get(i);
                // Null texts are replaced by empty strings on the item itself, so afterwards
                // getText returns "" instead of the item's string form.
                if (m.text == null) {
                    m.text = "";
                }
                texts[i] = m.text;

                // Integer items give a row icon; any other item gives 0, which initPopupWindow
                // reads as no icon.
                if (m.item.getClass().equals(int.class) || m.item instanceof Integer) {
                    icons[i] = (int) m.item;
                } else {
                    icons[i] = 0;
                }
            }
            initPopupWindow(getContext(), texts, icons);
            // Must run after initPopupWindow. It overwrites the placeholder tags set there with
            // the caller's MenuItems, so a row click reports the real item and setVisible hides
            // that row.
            for (int i = 0; i < menu.size(); i++) {
                menu.get(i).index = i;
                // The rows are the popup layout's children in menu order, so child i belongs to
                // item i.
                menu.get(i).view = ((LinearLayout) popupWindow.getContentView()).getChildAt(i);
                menu.get(i).view.setTag(menu.get(i));
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Anchored to the window's top right, 20 px from the right edge, and moved
                    // down by the status bar height plus one menuW.
                    popupWindow.showAtLocation(mLayoutLeft, Gravity.TOP | Gravity.RIGHT, 20, menuW + BaseActivity.getStatusBarHeight(getContext()));
                }
            });
        }
    }

    /**
     * Plain list of MenuItems; its order is the order of the views on the right or of the rows in
     * the popup.
     */
    public static class Menu extends ArrayList<MenuItem> {
    }

    /**
     * One menu entry. item is a String (URL or text) or an Integer resource id; view and index are
     * filled in by createOptionsMenu.
     */
    public static class MenuItem {
        private int index;
        private View view;
        private boolean visible = true;
        private String text;

        private Object item;

        public MenuItem(Object item) {
            this.item = item;

        }

        public MenuItem(Object item, String text) {
            this.item = item;
            this.text = text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            // Falls back to the item's string form; for example, an Integer item 12 with no text
            // gives "12".
            return text != null ? text : item + "";
        }

        public int getId() {
            return this.index;
        }

        /**
         * Returns this so calls can be chained; before the menu is built, only the flag is stored.
         */
        public MenuItem setVisible(boolean show) {
            this.visible = show;
            if (view != null) {
                if (show) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            return this;
        }

        public View getView() {
            return view;
        }
    }

    /**
     * Builds the popup content as a vertical layout with one TextView row per text. Each row gets
     * a placeholder MenuItem tag holding only its index; createOptionsMenu replaces these tags
     * afterwards.
     */
    private void initPopupWindow(Context mContext, String[] arrText, int[] arrDrawable) {

        // Arrays of different lengths leave popupWindow unchanged; createOptionsMenu passes two
        // arrays that are both sized from the menu.
        if (arrText.length != arrDrawable.length) {
            return;
        }
        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;
        // Height 0 with weight 1 shares the popup height equally among the rows; for example, a
        // 480 px popup with three rows gives about 160 px each.
        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        LinearLayout layout = new LinearLayout(mContext);
        int p = DensityUtils.sp2px(10);
        for (int i = 0; i < arrText.length; i++) {

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(popupWindowBackgroundColor);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.arow_right);
            drawable.setColorFilter(0xffffffff, PorterDuff.Mode.SRC);

            //线的颜色
            layout.setDividerDrawable(drawable);
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            TextView textView = new TextView(mContext);
            MenuItem menuItem = new MenuItem("");

            menuItem.index = i;

            textView.setTag(menuItem);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnTitleBarClickListener != null) {
                        mOnTitleBarClickListener.onMenuItemsClick((MenuItem) v.getTag());
                    }

                }
            });
            textView.setText(arrText[i]);
            textView.setLayoutParams(params);
            textView.setCompoundDrawablePadding(DensityUtils.dip2px(10));
            textView.setTextColor(popupWindowTextColor);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            //左侧图标
            if (arrDrawable[i] > 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(arrDrawable[i]), null, null, null);
            }
            layout.addView(textView);
            textView.setPadding(p, p / 2, p, p / 2);

        }
        layout.setDividerPadding(p / 2);
        // Width is the screen width divided by 2.5 and height is a quarter of the screen height;
        // for example, 1080 x 1920 px gives 432 x 480.
        popupWindow = new PopupWindow(layout, (int) (w / 2.5), h / 4);
        //点击外部PopupWindow消失并且取消选中点击的TextView
        popupWindow.setFocusable(true);
        //添加点击外部关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        isPopupWindow = true;
    }


    public View getMenuItem(int index) {
        // Returns null when the right side has no views; an index past the last child also gives
        // null from getChildAt.
        if (mLayoutRight == null || mLayoutRight.getChildCount() <= 0) {
            return null;
        }
        return mLayoutRight.getChildAt(index);

    }


    //创建图片菜单项，url 不会被加载
    private View createImageItem(String url) {
        ImageView iv = new ImageView(getContext());
        // Each create method adds its view to mLayoutRight at once, so the order of calls decides
        // the order on screen.
        mLayoutRight.addView(iv);
        // The square side comes from the view_title_h dimension here, while the resource version
        // uses menuW.
        int p = (int) getResources().getDimension(R.dimen.view_title_h);
        LayoutParams
                params = new LayoutParams(p, p);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setLayoutParams(params);
        return iv;
    }

    //根据资源加载图片
    private View createImageItem(int resId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        mLayoutRight.addView(iv);
        LayoutParams
                params = new LayoutParams(menuW, menuW);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setLayoutParams(params);
        return iv;
    }

    //根据文字创建菜单项
    private View createTextItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(0xffffffff);
        mLayoutRight.addView(tv);
        LayoutParams
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, menuW);
        tv.setGravity(Gravity.CENTER);
        int p = DensityUtils.dip2px(12);
        tv.setPadding(p, 0, p, 0);
        tv.setLayoutParams(params);
        return tv;
    }

    /**
     * All three callbacks come through the one listener set with setOnTitleBarClickListener.
     */
    public interface OnTitleBarClickListener {

        void onTitleClick();

        void onHomeClick();

        void onMenuItemsClick(MenuItem menu);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public ImageView getIv_right() {
        return iv_right;
    }

    public TextView getTv_right() {
        // Getting the right text view also makes it visible.
        tv_right.setVisibility(VISIBLE);
        return tv_right;
    }

    public LinearLayout getViewRight() {
        return view_right;
    }

    public LinearLayout getViewRight2() {
        return view_right2;
    }
}
