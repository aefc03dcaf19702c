/*
 * Shows a product row with the default image, goods name and price from a GoodEntity. Tapping
 * anywhere on the row passes that entity to UIHelp.goGoodDetailsActivity.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GoodEntity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

public class GoodAdapter extends SingleAdapter<GoodEntity> {

    public GoodAdapter(Context context, List<GoodEntity> items) {
        super(context, items, R.layout.item_good);
    }

    @Override
    protected void bindData(SuperViewHolder holder, final GoodEntity entity, int position) {
        View ll_all = holder.getView(R.id.ll_all);
        // The listener captures the final entity of this bind, so a recycled row opens the product
        // it currently shows, not the one it showed earlier.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelp.goGoodDetailsActivity(getContext(),entity);
            }
        });
        ImageView img_default_img = holder.getView(R.id.img_default_img);
        GlideHelp.load(entity.getDefault_img(), img_default_img);

        TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
        setText(tv_goods_name, entity.getGoods_name());

        TextView tv_price = holder.getView(R.id.tv_price);
        setText(tv_price, entity.getPrice());
    }
}
