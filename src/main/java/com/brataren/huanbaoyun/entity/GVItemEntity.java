/*
 * Describes one grid item: a display name, an image of any type, the Class it leads to, and an
 * optional id, url, type, cate, color and service-list flag. Each constructor fills a different
 * subset of fields and leaves the rest at Java defaults: null for strings, false for the flag and
 * 0 for color. The class is Serializable and exposes every field through a getter and a setter.
 */
package com.brataren.huanbaoyun.entity;

import java.io.Serializable;

public class GVItemEntity implements Serializable {
    /**
     * Declared as Object, so it holds whatever image reference a constructor receives; the
     * five-argument constructor that takes an id stores a String here.
     */
    private Object img;
    private String name;
    private String id;
    /**
     * Set from the intentTo parameter by every constructor except the no-argument one.
     */
    private Class aClass; //intentClass
    private String url;
    private String type;
    private String cate;
    private boolean hasServiceList;
    /**
     * Taken from the colorRid constructor parameter; stays 0 when a constructor without that
     * parameter is used.
     */
    private int color;

    public GVItemEntity() {
    }

    public GVItemEntity(String name, Class intentTo, Object img) {
        this.img = img;
        this.name = name;
        aClass = intentTo;
    }

    public GVItemEntity(String name, Class intentTo, String cate, Object img) {
        this.img = img;
        this.name = name;
        this.cate = cate;
        aClass = intentTo;
    }

    /**
     * The only constructor that sets id, and it takes img as a String rather than an Object.
     */
    public GVItemEntity(String name, Class intentTo, String cate, String img, String id) {
        this.img = img;
        this.name = name;
        this.cate = cate;
        aClass = intentTo;
        this.id = id;
    }

    /**
     * The only constructor that sets url.
     */
    public GVItemEntity(String name, Class intentTo, Object img, String url) {
        this.img = img;
        this.name = name;
        aClass = intentTo;
        this.url = url;
    }

    public GVItemEntity(String name, Class intentTo, boolean hasServiceList, Object img) {
        this.img = img;
        this.name = name;
        aClass = intentTo;
        this.hasServiceList = hasServiceList;
    }

    public GVItemEntity(String name, Class intentTo, String type, String cate, boolean hasServiceList, Object img) {
        this.img = img;
        this.name = name;
        aClass = intentTo;
        this.type = type;
        this.cate = cate;
        this.hasServiceList = hasServiceList;
    }

    /**
     * Same as the six-argument type-and-cate variant above, but cate stays null.
     */
    public GVItemEntity(String name, Class intentTo, String type, boolean hasServiceList, Object img) {
        this.img = img;
        this.name = name;
        aClass = intentTo;
        this.type = type;
        this.hasServiceList = hasServiceList;
    }


    /**
     * Sets both the service-list flag and color; the other two constructors that take colorRid
     * leave hasServiceList false.
     */
    public GVItemEntity(String name, Class intentTo, boolean hasServiceList, Object img, int colorRid) {
        this.img = img;
        this.name = name;
        this.hasServiceList = hasServiceList;
        this.color = colorRid;
        aClass = intentTo;
    }

    public GVItemEntity(String name, Class intentTo, int colorRid, Object img) {
        this.img = img;
        this.name = name;
        this.color = colorRid;
        aClass = intentTo;
    }

    public GVItemEntity(String name, Class intentTo, String type, String cate, int colorRid, Object img) {
        this.img = img;
        this.name = name;
        this.type = type;
        this.cate = cate;
        this.color = colorRid;
        aClass = intentTo;
    }


    public Object getImg() {
        return img;
    }

    public void setImg(Object img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Class getaClass() {
        return aClass;
    }

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasServiceList() {
        return hasServiceList;
    }

    public void setHasServiceList(boolean hasServiceList) {
        this.hasServiceList = hasServiceList;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }
}
