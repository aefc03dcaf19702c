/*
 * Pairs a label with a selected flag; text is fixed at construction and select starts false.
 */
package com.brataren.huanbaoyun.entity;

/**
 * Item of a single-choice popup list.
 */
public class SSEntity {
    private String text;
    private boolean select;

    public SSEntity(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
