/*
 * Serializable so that a goods item can go into an Intent or Bundle. The fields are filled by JSON
 * mapping and only read here, and price stays the server's string.
 */
package com.brataren.huanbaoyun.entity;

import java.io.Serializable;

/**
 * Shop goods list item from api/home/goodsList.
 */
public class GoodEntity implements Serializable {
    private String goods_id;
    private String goods_name;
    private String default_img;
    private String price;

    public GoodEntity() {
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getDefault_img() {
        return default_img;
    }

    public String getPrice() {
        return price;
    }
}
