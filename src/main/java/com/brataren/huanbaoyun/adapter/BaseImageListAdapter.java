/*
 * Fills each item_crippled_contractl row with a single image, loaded through GlideHelp from the
 * entity's filename.
 */
package com.brataren.huanbaoyun.adapter;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.BaseImageEntity;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

public class BaseImageListAdapter extends SingleAdapter<BaseImageEntity> {

    private Dialog dialog;

    public BaseImageListAdapter(Context context, List<BaseImageEntity> items) {
        // Uses the same row layout as CrippledContractAdapter, but only its img view is filled
        // here.
        super(context, items, R.layout.item_crippled_contractl);
    }

    @Override
    protected void bindData(SuperViewHolder holder, BaseImageEntity entity, final int position) {
        ImageView img = holder.getView(R.id.img);
        GlideHelp.load(entity.getFilename(), img);
    }
}
