/*
 * Holds one service article mapped from JSON; every field is only read.
 */
package com.brataren.huanbaoyun.entity;

import java.util.List;

/**
 * Service article from api/home/consult with its customer-service staff (kfList).
 */
public class IntroServiceEntity {
    private String title;
    private String intro;
    private String title_img;
    /**
     * HTML.
     */
    private String content;
    /**
     * Stays null when the reply has no kfList key, so callers must check it before iterating.
     */
    private List<WaiterEntity> kfList;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getTitle_img() {
        return title_img;
    }

    public String getContent() {
        return content;
    }

    public List<WaiterEntity> getKfList() {
        return kfList;
    }
}
