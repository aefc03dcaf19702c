/*
 * Supplies a vlayout DelegateAdapter section whose row count follows the size of a list, with
 * every row inflating one layout resource under one view type. List elements are never read here;
 * only the list's size matters, and binding only resets each row's layout params.
 * onCreateLayoutHelper hands the caller's LayoutHelper to the DelegateAdapter. The five-argument
 * constructor adds match-parent params that are 300 high.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import java.util.List;

public class SubContentAdapter<T> extends DelegateAdapter.Adapter<VViewHolder> {
    private Context mContext;
    private LayoutHelper mLayoutHelper;
    /**
     * The adapter keeps this reference, so getItemCount reads the list's current size on each
     * call.
     */
    private List<T> list;
    private VirtualLayoutManager.LayoutParams mLayoutParams;
    private int viewType;
    private int layoutId;

    public SubContentAdapter(Context context, int viewType, List<T> list, int layoutId, LayoutHelper layoutHelper) {
        this(context, viewType, list, layoutId, layoutHelper, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, 300));
    }

    public SubContentAdapter(Context context, int viewType, List<T> list, int layoutId, LayoutHelper layoutHelper, @NonNull VirtualLayoutManager.LayoutParams layoutParams) {
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        this.viewType = viewType;
        this.list = list;
        this.mLayoutParams = layoutParams;
        this.layoutId = layoutId;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public VViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates only the type this adapter reports, which getItemViewType returns for every
        // position.
        if (viewType == this.viewType) {
            return new VViewHolder(LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
        }
        return onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VViewHolder holder, int position) {
        // The second call replaces this copy of mLayoutParams, so rows end up match-parent wide
        // and wrap-content high, whatever height was passed in.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onBindViewHolderWithOffset(VViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty: null gives 0 rows, and a three-element list gives 3.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public Context getContext() {
        return mContext;
    }

}
