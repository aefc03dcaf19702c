package com.brataren.huanbaoyun.entity;

/**
 * One image URL of the image list.
 */
public class ImageLEntity {
    private String img;

    public ImageLEntity() {
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
