/*
 * Fills each item_waiter row from a WaiterEntity: the name, the years of experience followed by a
 * fixed Chinese suffix, a star mark, and a head image loaded by GlideHelp.loadRotundity. Tapping
 * the row's ll_all view opens the waiter detail screen through UIHelp, passing the same entity.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.WaiterEntity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.ui.view.StarShowBarView;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

public class WaiterAdapter extends SingleAdapter<WaiterEntity> {
    public WaiterAdapter(Context context, List<WaiterEntity> items) {
        super(context, items, R.layout.item_waiter);
    }

    @Override
    protected void bindData(SuperViewHolder holder, final WaiterEntity entity, int position) {
        View ll_all = holder.getView(R.id.ll_all);
        ImageView imgz_shead = holder.getView(R.id.imgz_shead);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_sexperience = holder.getView(R.id.tv_sexperience);
        setText(tv_name, entity.getName());
        tv_sexperience.setText(entity.getSexperience() + "年环评工作经验");
        StarShowBarView starBar = holder.getView(R.id.starBar);
        starBar.setStarMark(entity.getStar());
        GlideHelp.loadRotundity(entity.getShead(), imgz_shead);

        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelp.goWaiterDetailsActivity(getContext(), entity);
            }
        });
    }
}
