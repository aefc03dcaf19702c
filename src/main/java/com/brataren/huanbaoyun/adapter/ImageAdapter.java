/*
 * Shows one image per row: bindData finds the row's img view and passes it, with the entity's URL,
 * to GlideHelp.load.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.ImageLEntity;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

/**
 * One image per row, loaded from the entity's URL through GlideHelp.
 */
public class ImageAdapter extends CommonAdapter<ImageLEntity> {


    /**
     * Every row uses item_imgae_l, and the list stays shared with the caller.
     */
    public ImageAdapter(Context context, List<? super ImageLEntity> data) {
        super(context, data, R.layout.item_imgae_l);
    }

    @Override
    public void bindData(ViewHolder holder, ImageLEntity entity, int position) {
        ImageView img = (ImageView) holder.getView(R.id.img);
        GlideHelp.load(entity.getImg(), img);
    }
}
