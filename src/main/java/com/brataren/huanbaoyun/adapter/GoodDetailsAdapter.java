/*
 * Drives a product detail list with three row kinds, chosen by each GoodDetailsEntity's type. One
 * kind is a header filled from a separately supplied GoodDetailsHttpEntity, one is a row whose
 * layout is inflated but not bound, and one is an image row loaded from the list entry. getView
 * either inflates a layout and stores its views in a holder set as the view's tag, or reuses the
 * holder of a recycled view. The header depends on settEntity having been called; until then its
 * fields are left as they are.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.GoodDetailsEntity;
import com.brataren.huanbaoyun.entity.GoodDetailsHttpEntity;
import com.brataren.huanbaoyun.ui.view.PrefixTextView;
import com.brataren.huanbaoyun.util.GlideHelp;

import java.util.List;

public class GoodDetailsAdapter extends BaseAdapter {


    private Context context;
    private List<GoodDetailsEntity> list;
    /**
     * Returned by getViewTypeCount; every value getType yields must lie between 0 and VIEW_TYPE -
     * 1, here 0, 1 or 2.
     */
    private final int VIEW_TYPE = 3;
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private LayoutInflater inflater;

    /**
     * Header data for every TYPE_1 row, supplied from outside through settEntity rather than taken
     * from the list.
     */
    private GoodDetailsHttpEntity tEntity;

    public GoodDetailsAdapter(Context context, List<GoodDetailsEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a convertView that was inflated for the same view type, so the
        // tag cast in the else branch finds the holder class created for that type.
        int type = getItemViewType(position);
        GoodDetailsEntity entity = list.get(position);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;

        if (convertView == null) {
            switch (type) {
                case TYPE_1:

                    convertView = inflater.inflate(R.layout.loyout_good_t, parent, false);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.img_t = (ImageView) convertView.findViewById(R.id.img_t);
                    viewHolder1.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                    viewHolder1.tv_price = (PrefixTextView) convertView.findViewById(R.id.tv_price);
                    viewHolder1.tv_brand = (PrefixTextView) convertView.findViewById(R.id.tv_brand);
                    viewHolder1.tv_model_num = (PrefixTextView) convertView.findViewById(R.id.tv_model_num);
                    viewHolder1.tv_color_type = (PrefixTextView) convertView.findViewById(R.id.tv_color_type);
                    viewHolder1.tv_size = (PrefixTextView) convertView.findViewById(R.id.tv_size);
                    viewHolder1.tv_ZDY = (PrefixTextView) convertView.findViewById(R.id.tv_ZDY);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2:

                    convertView = inflater.inflate(R.layout.loyout_good_dt, parent, false);
                    viewHolder2 = new ViewHolder2();
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_good_img, parent, false);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.img_good_img = (ImageView) convertView.findViewById(R.id.img_good_img);
                    convertView.setTag(viewHolder3);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
            }

        }


        switch (type) {
            case TYPE_1:
                // With no header entity yet, the header row is returned without any text or image
                // being set.
                if (tEntity != null) {
                    setText(viewHolder1.tv_goods_name, tEntity.getCate_name());
                    viewHolder1.tv_price.setText(tEntity.getPrice());
                    viewHolder1.tv_brand.setText(tEntity.getBrand());
                    viewHolder1.tv_model_num.setText(tEntity.getModel_num());
                    viewHolder1.tv_color_type.setText(tEntity.getColor_type());
                    viewHolder1.tv_size.setText(tEntity.getSize());
                    viewHolder1.tv_ZDY.setText(tEntity.getSpec());
                    GlideHelp.load(tEntity.getDefault_img(), viewHolder1.img_t);
                }
                break;
            case TYPE_2:

                break;
            case TYPE_3:
                // Image rows read the list entry itself, not tEntity.
                GlideHelp.load(entity.getImg(), viewHolder3.img_good_img);
                break;
        }
        return convertView;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type is used directly. It must be 0, 1 or 2 to match a case in getView and
        // to stay below getViewTypeCount.
        return list.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    class ViewHolder1 {
        ImageView img_t;
        TextView tv_goods_name;
        PrefixTextView tv_price;
        PrefixTextView tv_brand;
        PrefixTextView tv_model_num;
        PrefixTextView tv_color_type;
        PrefixTextView tv_size;
        PrefixTextView tv_ZDY;

    }

    class ViewHolder2 {

        TextView textView;
    }

    class ViewHolder3 {
        ImageView img_good_img;
    }


    /**
     * Null text is skipped, so the view keeps what it showed before; an empty string still clears
     * it.
     */
    private void setText(TextView textView, String text) {
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * Only stores the reference. Rows already on screen show the new header once the list rebinds,
     * for example after notifyDataSetChanged.
     */
    public void settEntity(GoodDetailsHttpEntity tEntity) {
        this.tEntity = tEntity;
    }
}
