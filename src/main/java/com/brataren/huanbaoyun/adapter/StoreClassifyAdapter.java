/*
 * Shows a StoreClassifyEntity's name in blue_tint when it is selected and in gray44 otherwise,
 * with view_select visible only on the selected entry.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.StoreClassifyEntity;
import com.brataren.huanbaoyun.util.MyUtil;

import java.util.List;

public class StoreClassifyAdapter extends CommonAdapter<StoreClassifyEntity> {
    public StoreClassifyAdapter(Context context, List<? super StoreClassifyEntity> data) {
        super(context, data, R.layout.item_store_classify);
    }

    @Override
    public void bindData(ViewHolder holder, StoreClassifyEntity entity, int position) {
        View view_select = holder.getView(R.id.view_select);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        setText(tv_name, entity.getName());
        if (entity.isSelect()) {
            tv_name.setTextColor(MyUtil.getColor(R.color.blue_tint));
        } else {
            tv_name.setTextColor(MyUtil.getColor(R.color.gray44));
        }
        // INVISIBLE rather than GONE keeps the indicator's space, so a row has the same layout
        // whether or not it is selected.
        view_select.setVisibility(entity.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
