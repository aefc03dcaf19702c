/*
 * Customer-service person mapped from JSON, and Serializable so it can travel in an Intent. Every
 * field is only read, and most stay as the server's strings.
 */
package com.brataren.huanbaoyun.entity;

import java.io.Serializable;

/**
 * Customer-service person (api/home/serviceList items, api/home/service data, kfList items).
 */
public class WaiterEntity implements Serializable {
    private String sid;
    private String name;
    /**
     * Years of experience.
     */
    private String sexperience;
    private String sgrade;
    private String smessage;
    /**
     * A float, so a reply without star maps to 0.
     */
    private float star;
    private String shead;
    private String sphone;
    private String system;
    private String html_url;

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public String getSexperience() {
        return sexperience;
    }

    public String getSgrade() {
        return sgrade;
    }

    public String getSmessage() {
        return smessage;
    }

    public float getStar() {
        return star;
    }

    public String getShead() {
        return shead;
    }

    public String getSphone() {
        return sphone;
    }

    public String getSystem() {
        return system;
    }

    public String getHtml_url() {
        return html_url;
    }
}
