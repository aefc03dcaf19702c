/*
 * Binds a GVItemEntity to a coloured grid cell. The entity's colour resource becomes rl_color's
 * background, its image and name are shown, and tapping opens the item's screen only when it has a
 * target class.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GVItemEntity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.util.DensityUtils;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.L;

import java.util.List;

public class GVItemColorAdapter extends CommonAdapter<GVItemEntity> {
    /**
     * One third of the screen width left after subtracting dip2px(42), computed once per adapter
     * in the constructor.
     */
    private int h;
    public GVItemColorAdapter(Context context, List<? super GVItemEntity> data) {
        super(context, data, R.layout.item_gv_color);
        // Integer division drops any remainder. For example, a width of 1080 with dip2px(42)
        // returning 126 gives (1080 - 126) / 3 = 318.
        h = (AppApplication.getScreenWidth()- DensityUtils.dip2px(42))/3;
        L.ii("h:"+h);
    }

    @Override
    public void bindData(ViewHolder holder, final GVItemEntity entity, int position) {
        View ll_all = holder.getView(R.id.ll_all);
        View rl_color = holder.getView(R.id.rl_color);
        // getColor is passed to setBackgroundResource, so it must hold a resource id, not a colour
        // value.
        rl_color.setBackgroundResource(entity.getColor());
        ImageView img = (ImageView) holder.getView(R.id.img);
        GlideHelp.load(entity.getImg(),img);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        setText(tv_name,entity.getName());

        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the plain grid adapters, a tap on an item without a class does nothing at
                // all.
                if (entity.getaClass()!=null){
                    UIHelp.goGVItemActivity(getContext(),entity);
                }
            }
        });
    }
}
