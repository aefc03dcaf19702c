/*
 * Shows a single-choice dropdown list in a PopupWindow. It is built from a string array (each
 * entry wrapped in an SSEntity) or from a ready SSEntity list. getWindow inflates the layout,
 * sizes the window, and binds a MySpinnerAdapter to the ListView. A tap clears every selection
 * flag, marks the tapped item, redraws the list, and passes the index and text to the caller's
 * callback.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.adapter.MySpinnerAdapter;
import com.brataren.huanbaoyun.entity.SSEntity;
import com.brataren.huanbaoyun.ui.BaseActivity;
import com.brataren.huanbaoyun.util.DensityUtils;
import com.brataren.huanbaoyun.util.MyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择弹窗
 */
public class SpinnerPV {


    private Context mContext;
    private List<SSEntity> list;
    private MySpinnerAdapter adapter;
    private int type;//大于 2 时使用 dialog_select_s3 布局
    private PopupWindow window;
    private ListView lv;
    private View ll_all;//外层布局，满足条件时点击关闭弹窗
    private int screenHeight;//屏幕高度
    private int maxHeight;//最大高度

    /**
     * type stays 0 here, so the one-argument getWindow picks dialog_select_s.
     */
    public SpinnerPV(Context mContext, String[] arr) {
        this.mContext = mContext;
        list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            SSEntity ss = new SSEntity(arr[i]);
            list.add(ss);
        }
    }

    public SpinnerPV(Context mContext, String[] arr, int type) {
        this.mContext = mContext;
        this.type = type;
        list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            SSEntity ss = new SSEntity(arr[i]);
            list.add(ss);
        }
    }

    /**
     * The list is used as given, so the selection flags set on tap change the caller's SSEntity
     * objects.
     */
    public SpinnerPV(Context mContext, List<SSEntity> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 单选添加适配器
     */
    public PopupWindow getWindow(MyCallBack.selectClickS selectClickS) {
        // For example, type 3 or higher uses dialog_select_s3, while 0, 1 or 2 use
        // dialog_select_s.
        if (type > 2) {
            return getWindow(R.layout.dialog_select_s3, selectClickS);
        } else {
            return getWindow(R.layout.dialog_select_s, selectClickS);
        }
    }


    public PopupWindow getWindow(int layoutId, final MyCallBack.selectClickS selectClickS) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        // The 40 by 60 size given here is replaced at once by setWidth and setHeight below.
        window = new PopupWindow(contentView,
                40, 60, true);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // When screenHeight is known, hh is the screen height minus the status bar; for example,
        // 1920 minus 72 gives 1848, and the outer layout is then sized to the full screen width
        // and that height.
        int hh = 0;
        if (screenHeight > 0){
            hh = screenHeight - BaseActivity.getStatusBarHeight(mContext);
        }
        // A positive maxHeight caps the window height; otherwise the window wraps its content.
        window.setHeight(maxHeight > 0 ? maxHeight: ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable window that is touchable from outside closes when the user taps outside it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        ll_all = contentView.findViewById(R.id.ll_all);
        if(hh>0){
            DensityUtils.SetViewSizePX(ll_all, AppApplication.getScreenWidth(),hh);
        }
        lv = (ListView) contentView.findViewById(R.id.lv);
        if (list != null) {
            adapter = new MySpinnerAdapter(mContext, list);
            lv.setAdapter(adapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every flag is cleared before the tapped item is set, so at most one item is
                // marked selected.
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).setSelect(false);
                }
                list.get(i).setSelect(true);
                adapter.notifyDataSetChanged();
                // The callback runs after the list is redrawn, and the popup is not dismissed
                // here.
                selectClickS.click(i, list.get(i).getText());
            }
        });


        /**高度小于最大高度时，点击外层布局关闭弹窗*/
        if (screenHeight < maxHeight) {
            // This listener is attached only when screenHeight is less than maxHeight; for
            // example, 1000 and 1200 attach it, and the outer layout then closes the window when
            // tapped.
            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    window.dismiss();
                }
            });
        }
        return window;
    }

}
