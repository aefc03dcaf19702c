package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.ChildEitity;

import java.util.List;

/**
 * City search results. It reuses the item_contact layout and shows only the name.
 */
public class SearchCityAdapter extends CommonAdapter<ChildEitity> {
    public SearchCityAdapter(Context context, List<? super ChildEitity> data) {
        super(context, data, R.layout.item_contact);
    }

    @Override
    public void bindData(ViewHolder holder, ChildEitity entity, int position) {
        TextView tv_city = (TextView) holder.getView(R.id.tv_city);
        setText(tv_city,entity.getName());
    }
}
