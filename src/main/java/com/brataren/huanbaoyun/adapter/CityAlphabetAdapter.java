/*
 * Feeds a ListView with two kinds of row, letter headings and city entries, and both kinds show
 * the entity's name. Each entity decides its own kind. getView inflates a view and tags it with a
 * holder for that kind only when no recycled view is passed in; otherwise it reads the holder back
 * from the tag.
 */
package com.brataren.huanbaoyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.ChildEntity;

import java.util.List;

public class CityAlphabetAdapter extends BaseAdapter {

    // 声明两种布局的常量
    public static final int IVT_ALPHABET = 0;// 字母的标题
    public static final int IVT_CONTACT = 1;// 城市条目
    private List<ChildEntity> list;
    private LayoutInflater layoutInflater;

    //先声明两个总布局
    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool per type, so every value getItemViewType returns
        // must lie in 0 to 1.
        return 2;
    }

    public CityAlphabetAdapter(Context context, List<ChildEntity> list) {
        this.list = list;
        // 填充布局要用到这个 给他一个上下文
        layoutInflater = LayoutInflater.from(context);
    }

    // 知道size
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Callers get null for an item and 0 for an id; getView reads rows straight from list instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    // 得到id 一般用不到
    @Override
    public long getItemId(int i) {
        return 0;
    }

    // 获得每个条目type的类型索引值
    @Override
    public int getItemViewType(int position) {
        // The entity's stored type drives both the layout choice and recycling, so a heading must
        // report 0 and a city must report 1.
        return list.get(position).getItemViewType();
    }

    // 核心代码
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ChildEntity bean = list.get(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        // A new view gets a holder of the matching kind stored as its tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            if (type == IVT_ALPHABET) {
                //如果是字母type，就填充字母布局，然后得到字母的对象
                convertView = layoutInflater.inflate(R.layout.item_alphabet, viewGroup, false);
                holder1 = new ViewHolder1();
                holder1.tv_alphabet = (TextView) convertView.findViewById(R.id.tv_alphabet);
                convertView.setTag(holder1);
            } else if (type == IVT_CONTACT) {
                convertView = layoutInflater.inflate(R.layout.item_contact, viewGroup, false);
                holder2 = new ViewHolder2();
                holder2.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
                convertView.setTag(holder2);
            }
        } else {
            // ListView passes back only a view of the same type, so the tag cast matches the
            // holder created for that type.
            if (type == IVT_ALPHABET) {
                holder1 = (ViewHolder1) convertView.getTag();
            } else if (type == IVT_CONTACT) {
                holder2 = (ViewHolder2) convertView.getTag();
            }
        }

        // Binding runs for new and reused views alike and overwrites whatever name the recycled
        // row showed before.
        if (type == IVT_ALPHABET) {
            holder1.tv_alphabet.setText(bean.getName());
        } else if (type == IVT_CONTACT) {
            holder2.tv_city.setText(bean.getName());
        }
        return convertView;
    }

    private class ViewHolder2 {
        private TextView tv_city;

    }

    private class ViewHolder1 {
        TextView tv_alphabet;
    }

}
