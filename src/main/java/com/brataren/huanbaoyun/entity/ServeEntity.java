package com.brataren.huanbaoyun.entity;

import java.io.Serializable;

/**
 * Entry of the all-services grid: labels, icon resource, target class (may be null) and type
 * (2 opens the second EPStoreActivity tab).
 */
public class ServeEntity implements Serializable {
    private String name;
    private String name2;
    private int type;
    private Class aClass;
    private int img;

    public ServeEntity(String name, String name2, Class aClass, int img) {
        this(name, name2, 0, aClass, img);
    }

    public ServeEntity(String name, String name2, int type, Class aClass, int img) {
        this.name = name;
        this.name2 = name2;
        this.type = type;
        this.aClass = aClass;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public int getType() {
        return type;
    }

    public Class getaClass() {
        return aClass;
    }

    public Object getImg() {
        return img;
    }
}
