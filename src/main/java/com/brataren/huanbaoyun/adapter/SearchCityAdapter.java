/*
 * Lists ChildEntity items by name in rows of the item_contact layout, setting only the tv_city
 * text, with no click handling.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.ChildEntity;

import java.util.List;

public class SearchCityAdapter extends CommonAdapter<ChildEntity> {
    public SearchCityAdapter(Context context, List<? super ChildEntity> data) {
        super(context, data, R.layout.item_contact);
    }

    @Override
    public void bindData(ViewHolder holder, ChildEntity entity, int position) {
        TextView tv_city = (TextView) holder.getView(R.id.tv_city);
        setText(tv_city,entity.getName());
    }
}
