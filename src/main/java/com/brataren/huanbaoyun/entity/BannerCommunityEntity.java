package com.brataren.huanbaoyun.entity;

/**
 * Home banner item from api/home/advertising; link opens in WebActivity.
 */
public class BannerCommunityEntity {
    private String img;
    private String title;
    private String link;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
