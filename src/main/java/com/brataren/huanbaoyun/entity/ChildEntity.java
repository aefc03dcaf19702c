/*
 * Holds a named child item that sorts by the first character of its name as converted by
 * PinYinUtils.getPinYin. getKey works out that character afresh on each call, and compareTo orders
 * items by comparing their keys.
 */
package com.brataren.huanbaoyun.entity;

import android.text.TextUtils;

import com.brataren.huanbaoyun.util.PinYinUtils;

public class ChildEntity implements Comparable {
    private String key;//字母key
    private int itemViewType = 1;
    private String id;
    private String name;
    private String name_spell;
    private String id_p;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than a ChildEntity throws ClassCastException.
        ChildEntity bean = (ChildEntity) o;
        // Keys are one-character strings, so the order follows the char values of those
        // characters.
        return getKey().compareTo(bean.getKey());
    }

    public String getKey() {
        // A null or empty name is replaced with "#" in the field itself, so getName returns "#"
        // afterwards.
        if (TextUtils.isEmpty(name))
            name = "#";
        // name_spell is refreshed on each call, so getName_spell reflects the last getKey call,
        // not the last setName.
        name_spell = PinYinUtils.getPinYin(name);
        return String.valueOf(name_spell.charAt(0));
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public String getName_spell() {
        return name_spell;
    }

    public void setName_spell(String name_spell) {
        this.name_spell = name_spell;
    }

    public String getId_p() {
        return id_p;
    }

    public void setId_p(String id_p) {
        this.id_p = id_p;
    }
}
