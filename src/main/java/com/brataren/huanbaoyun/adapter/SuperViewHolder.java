/*
 * Holds one RecyclerView row and caches its child views by id, so repeated binds skip
 * findViewById.
 */
package com.brataren.huanbaoyun.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView holder for SingleAdapter that caches looked-up child views.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A null lookup result is stored too but reads back as a miss, so an id absent from the
        // layout is searched again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so the type the caller expects must match the real view.
        return (V) view;
    }
}
