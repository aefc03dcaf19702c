/*
 * RecyclerView counterpart of CommonAdapter. onCreateViewHolder inflates layoutId into a
 * SuperViewHolder, and onBindViewHolder passes the holder, the item and its position to the
 * subclass's bindData. Changes to the shared list show only after the caller notifies the adapter.
 */
package com.brataren.huanbaoyun.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brataren.huanbaoyun.util.StringUtils;

import java.util.List;

/**
 * RecyclerView adapter with one row layout over a list kept by reference.
 */
public abstract class SingleAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    private Context context;
    private List<T> items;
    private int layoutId;

    public SingleAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    protected abstract void bindData(SuperViewHolder holder, T entity, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new SuperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        bindData(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Empty or null text keeps the previous text of the recycled row.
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
     * Throws ClassCastException when the context is not an Activity.
     */
    public Activity getActivity() {
        return (Activity) context;
    }
}
