/*
 * Renders each SSEntity as a text row in a selectable list. The selected entry gets white text on
 * a blue51 background; every other entry gets gray62 text on white.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.SSEntity;
import com.brataren.huanbaoyun.util.MyTool;

import java.util.List;

public class MySpinnerAdapter extends CommonAdapter<SSEntity> {
    public MySpinnerAdapter(Context context, List<? super SSEntity> data) {
        super(context, data, R.layout.item_spinner);
    }

    @Override
    public void bindData(ViewHolder holder, SSEntity entity, int position) {
        View ll_all = holder.getView(R.id.ll_all);
        TextView tv_text = (TextView) holder.getView(R.id.tv_text);
        setText(tv_text, entity.getText());
        // Both branches set the text and background colours, so a recycled row never keeps the
        // highlight of an earlier entry.
        if (entity.isSelect()){
            tv_text.setTextColor(MyTool.getColor(R.color.white));
            ll_all.setBackgroundColor(MyTool.getColor(R.color.blue51));
        }else {
            tv_text.setTextColor(MyTool.getColor(R.color.gray62));
            ll_all.setBackgroundColor(MyTool.getColor(R.color.white));
        }


    }
}
