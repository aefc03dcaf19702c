/*
 * Binds a company row with its logo, name, distance text and star rating, and makes the row open
 * that company's detail screen. The distance text is StringUtils.getDistance applied to the
 * entity's raw juli value, and the star value goes to StarShowBarView.setStarMark.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.CompanyEntity;
import com.brataren.huanbaoyun.ui.activity.UIHelp;
import com.brataren.huanbaoyun.ui.view.StarShowBarView;
import com.brataren.huanbaoyun.util.GlideHelp;
import com.brataren.huanbaoyun.util.StringUtils;

import java.util.List;

public class CompanyAdapter extends SingleAdapter<CompanyEntity> {

    public CompanyAdapter(Context context, List<CompanyEntity> items) {
        super(context, items, R.layout.item_company);
    }

    @Override
    protected void bindData(SuperViewHolder holder, final CompanyEntity entity, final int position) {
        View ll_all = holder.getView(R.id.ll_all);
        // The listener is set again on each bind, so a recycled row opens the entity it now shows
        // and not the one it showed earlier.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelp.goCompanyDetailsActivity(getContext(), entity);
            }
        });
        ImageView img_logo = holder.getView(R.id.img_logo);
        GlideHelp.load(entity.getLogo(), img_logo);
        TextView tv_name = holder.getView(R.id.tv_name);
        setText(tv_name, entity.getName());
        TextView tv_juli = holder.getView(R.id.tv_juli);
        setText(tv_juli, StringUtils.getDistance(entity.getJuli()));
        StarShowBarView starBar = holder.getView(R.id.starBar);
        starBar.setStarMark(entity.getStar());
    }

}
