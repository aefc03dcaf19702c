/*
 * Category with id and name from JSON, plus a local select flag that the JSON mapping leaves
 * false.
 */
package com.brataren.huanbaoyun.entity;

/**
 * Category row (api/home/goodsCate, api/home/intermediaryCate); select is local state.
 */
public class StoreClassifyEntity {
    private String id;
    private String name;
    private boolean select;

    public StoreClassifyEntity() {
    }

    /**
     * The name-only constructors leave id null and are used for rows built in the app rather than
     * parsed.
     */
    public StoreClassifyEntity(String name) {
        this.name = name;
    }

    public StoreClassifyEntity(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
