/*
 * Supplies the pages of a ConvenientBanner, each page showing an image with a title beneath it.
 * createView inflates item_banner_image2 and keeps the image and title views in fields, and
 * UpdateUI later fills those fields from a BannerCommunityEntity. createView must therefore run
 * before UpdateUI on the same holder.
 */
package com.brataren.huanbaoyun.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.brataren.huanbaoyun.R;
import com.brataren.huanbaoyun.entity.BannerCommunityEntity;
import com.brataren.huanbaoyun.util.GlideHelp;

/**
 * 自定义轮播 holder，显示图片和标题
 */

public class BIEHolderView implements Holder<BannerCommunityEntity> {
    Context context;
    private ImageView imageView;
    private LinearLayout view_all;

    @Override
    public View createView(Context context) {
        this.context = context;
        //此处可直接将View通过构造方法注入，以免在此处写死
        view_all = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_banner_image2, null);
        imageView = (ImageView) view_all.findViewById(R.id.iv_image_holder);
        tv = (TextView) view_all.findViewById(R.id.tv);
        return view_all;
    }

    private TextView tv;

    @Override
    public void UpdateUI(Context context, int position, BannerCommunityEntity data) {

        GlideHelp.load(data.getImg(), imageView);
        // A null title sets empty text instead of leaving any text that was set earlier on this
        // view.
        if (data.getTitle() != null) {
            tv.setText(data.getTitle());
        } else {
            tv.setText("");
        }
    }

}
