package com.brataren.huanbaoyun.entity;

import java.io.Serializable;

/**
 * Intermediary company (api/home/intermediaryList items, api/home/intermediary data). The detail
 * "phone" key is an array of contacts and is read from the JSON directly, so it is not mapped here.
 */
public class CompanyEntity implements Serializable {
    private String id;
    private String name;
    private String address;
    private float star;
    private String logo;
    private String intro;
    private String html_url;
    /**
     * Distance in metres.
     */
    private String juli;

    public CompanyEntity() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public float getStar() {
        return star;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntro() {
        return intro;
    }

    public String getHtml_url() {
        return html_url;
    }

    public String getJuli() {
        return juli;
    }
}
