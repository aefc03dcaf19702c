/*
 * Holds one filename filled by JSON mapping; it has no setter.
 */
package com.brataren.huanbaoyun.entity;

/**
 * Image-list item from api/hb/data.
 */
public class BaseImageEntity {
    private String filename;

    public BaseImageEntity() {
    }

    public String getFilename() {
        return filename;
    }
}
