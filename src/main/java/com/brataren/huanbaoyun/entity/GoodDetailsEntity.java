package com.brataren.huanbaoyun.entity;

/**
 * Row of the goods-detail list: type 0 header, 1 detail tab row, 2 image row (img).
 */
public class GoodDetailsEntity {
    private int type;
    private String img;

    public GoodDetailsEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
