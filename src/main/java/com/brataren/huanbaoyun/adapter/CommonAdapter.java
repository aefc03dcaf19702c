/*
 * Base adapter for ListView and GridView. getView gets a recycled or freshly inflated row through
 * ViewHolder.get, then hands the holder, the item at that position and the position to the
 * subclass's bindData. The list is held by reference, so callers change it and then notify the
 * adapter.
 */
package com.brataren.huanbaoyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brataren.huanbaoyun.util.StringUtils;

import java.util.List;

/**
 * ListView/GridView adapter over a list kept by reference; each row is inflated from layoutId and
 * filled by bindData.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context context;
    /**
     * Typed as List<? super T> so that a list of a supertype can be passed in; getView casts each
     * element back to T without a check.
     */
    private List<? super T> data;
    private int layoutId;

    public CommonAdapter(Context context, List<? super T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public abstract void bindData(ViewHolder holder, T entity, int position);

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        bindData(holder, (T) data.get(position), position);
        return holder.getConvertView();
    }

    /**
     * Empty or null text keeps whatever the recycled row showed before.
     */
    protected void setText(TextView tv, String s) {
        if (!StringUtils.isEmptyNull(s)) {
            tv.setText(s);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Works only when the context given to the constructor is an Activity; any other context
     * throws ClassCastException here.
     */
    public Activity getActivity() {
        return (Activity) context;
    }
}
