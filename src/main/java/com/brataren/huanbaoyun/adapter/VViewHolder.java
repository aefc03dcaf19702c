/*
 * Holds an inflated row view for the vlayout adapters; its public mContext field starts null.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VViewHolder extends RecyclerView.ViewHolder {
    public Context mContext;

    public VViewHolder(View itemView) {
        super(itemView);
    }
}
