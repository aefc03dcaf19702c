/*
 * Binds each service entry's image and two name lines into an item_all_serve row and makes the
 * whole row open the entry's target screen. A tap on the entry named by the 环保管家 literal is
 * ignored while the host MainActivity returns a getHintOrganizingData value other than 2. Entries
 * without a target class do nothing when tapped.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.ServeEntity;
import com.brataren.huanbaoyun.ui.activity.MainActivity;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

public class AllServeAdapter extends CommonAdapter<ServeEntity> {

    /**
     * Accepts a list whose element type is ServeEntity or a supertype and hands it, with the row
     * layout, to CommonAdapter.
     */
    public AllServeAdapter(Context context, List<? super ServeEntity> data) {
        super(context, data, R.layout.item_all_serve);
    }

    @Override
    public void bindData(ViewHolder holder, final ServeEntity entity, int position) {
        View ll_all = holder.getView(R.id.ll_all);

        ImageView img = (ImageView) holder.getView(R.id.img);
        GlideHelp.load(entity.getImg(), img);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        setText(tv_name, entity.getName());
        TextView tv_name2 = (TextView) holder.getView(R.id.tv_name2);
        setText(tv_name2, entity.getName2());

        // The listener is set again on every bind, so a recycled row always acts on the entity it
        // currently shows.
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("环保管家".equals(entity.getName())) {
                    // The gate applies only inside MainActivity; under any other host the tap goes
                    // on to the launch below.
                    if (getActivity() instanceof MainActivity) {
                        if (((MainActivity) getActivity()).getHintOrganizingData() != 2) {
                            return;
                        }
                    }
                }

                if (entity.getaClass() != null) {
                    Intent intent = new Intent(getContext(), entity.getaClass());
                    // putExtra needs ServeEntity to be Serializable or Parcelable. The opened
                    // screen receives the whole entry under the key ServeEntity.
                    intent.putExtra("ServeEntity", entity);
                    getContext().startActivity(intent);
                }
            }
        });
    }

}
