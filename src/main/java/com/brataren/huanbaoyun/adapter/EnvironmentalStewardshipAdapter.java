/*
 * Fills a grid cell with an image loaded through GlideHelp and a name taken from a GVItemEntity.
 * The whole cell is clickable and opens the item's screen via UIHelp.goGVItemActivity.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

public class EnvironmentalStewardshipAdapter extends CommonAdapter<GVItemEntity> {
    public EnvironmentalStewardshipAdapter(Context context, List<? super GVItemEntity> data) {
        super(context, data, R.layout.item_environmental_stewardship);
    }

    @Override
    public void bindData(ViewHolder holder, final GVItemEntity entity, int position) {
        View ll_all = holder.getView(R.id.ll_all);
        ImageView img = (ImageView) holder.getView(R.id.img);
        GlideHelp.load(entity.getImg(),img);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        setText(tv_name,entity.getName());

        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null class means there is no screen to open, so the tap only shows a short
                // toast instead of navigating.
                if (entity.getaClass()!=null){
                    UIHelp.goGVItemActivity(getContext(),entity);
                }else {
                    Toast.makeText(getContext(),"暂无数据",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
