package com.brataren.huanbaoyun.entity;

/**
 * Server-defined stewardship category from api/home/classify. hc_id is the cate; is_wu "1" with
 * template "1"/"2" picks the document or image list, other is_wu values open AllEPFileActivity.
 */
public class ClassifyNewEntity {
    private String id;
    private String name;
    private String hc_id;
    private String is_wu;
    private String template;
    private String logo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHc_id() {
        return hc_id;
    }

    public String getIs_wu() {
        return is_wu;
    }

    public String getTemplate() {
        return template;
    }

    public String getLogo() {
        return logo;
    }
}
