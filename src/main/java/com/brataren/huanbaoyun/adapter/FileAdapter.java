/*
 * Shows each FileEntity as a row holding its name and a single time-and-size line, with no click
 * handling.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.FileEntity;

import java.util.List;

public class FileAdapter extends CommonAdapter<FileEntity> {
    public FileAdapter(Context context, List<? super FileEntity> data) {
        super(context, data, R.layout.item_file);
    }

    @Override
    public void bindData(ViewHolder holder, FileEntity entity, int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        setText(tv_name,entity.getName());
        // Time and size arrive already combined in one string from the entity.
        setText(tv_time,entity.getTimeAndSize());
    }
}
