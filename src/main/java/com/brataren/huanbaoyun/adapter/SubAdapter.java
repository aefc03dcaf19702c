/*
 * Supplies one section of a vlayout DelegateAdapter: a fixed number of rows that all inflate the
 * same layout resource and report one view type. The DelegateAdapter asks onCreateLayoutHelper for
 * the helper that arranges the section, then uses onCreateViewHolder and onBindViewHolder to build
 * each row. No data is bound, so every row shows the layout just as it was inflated. The shorter
 * constructors supply a LinearLayoutHelper, one row, and match-parent params that are 300 high.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public class SubAdapter extends DelegateAdapter.Adapter<VViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    /**
     * Row count that getItemCount returns; zero makes the section empty.
     */
    private int mCount = 0;
    /**
     * Returned for every position and checked again in onCreateViewHolder.
     */
    private int viewType;
    private int layoutId;

    public SubAdapter(Context context, int layoutId, LayoutHelper layoutHelper, int count, int viewType, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.mCount = count;
        this.viewType = viewType;
        this.mLayoutParams = layoutParams;
        this.layoutId = layoutId;
    }

    public SubAdapter(Context context, int layoutId, int viewType) {
        this(context, layoutId, new LinearLayoutHelper(), 1, viewType, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, 300));
    }

    public SubAdapter(Context context, int layoutId, LayoutHelper layoutHelper, int count, int viewType) {
        this(context, layoutId, layoutHelper, count, viewType, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, 300));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public VViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the type this adapter reports is inflated, and getItemViewType returns that type
        // for every position.
        if (viewType == this.viewType) {
            // Passing attachToRoot as false lets the parent supply layout params without adding
            // the view; RecyclerView attaches it afterwards.
            return new VViewHolder(LayoutInflater.from(getContext()).inflate(layoutId,parent,false));
        }
        return onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VViewHolder holder, int position) {
        // The second setLayoutParams replaces this copy of mLayoutParams, so each row ends up
        // match-parent wide and wrap-content high, and the 300 height set by the constructors does
        // not reach the row.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Left empty, so the offset that vlayout passes is not used.
     */
    @Override
    protected void onBindViewHolderWithOffset(VViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public Context getContext(){
        return mContext;
    }

}
