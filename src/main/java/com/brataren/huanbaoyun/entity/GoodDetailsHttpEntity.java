/*
 * Holds one goods detail record: ids, brand, model, size, color type, price, category, images, an
 * HTML page address, a specification pair and a service phone. Gson maps each field to a JSON key
 * of the same name, except service_phone, which @SerializedName ties to "phone". getSpec joins the
 * specification name and value into one display string, and getDesc_img never returns null.
 */
package com.brataren.huanbaoyun.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailsHttpEntity {
    private String gid;
    private String brand;
    private String model_num;
    private String size;
    private String color_type;

    private String default_img;
    private String price;
    private String cate_id;
    private String cate_name;

    private List<String> desc_img;
    private String html_url;
    private String spec;//规格
    private String spec_value;//规格数据
    /**
     * Gson reads and writes this field under the key "phone", not "service_phone".
     */
    @SerializedName("phone")
    private String service_phone;//服务电话

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setSpec_value(String spec_value) {
        this.spec_value = spec_value;
    }

    /**
     * Joins the two parts with a full-width colon: spec "A" and spec_value "B" give "A：B", and a
     * null part appears as the text "null".
     */
    public String getSpec() {
        return spec + "：" + spec_value;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor_type() {
        return color_type;
    }

    public void setColor_type(String color_type) {
        this.color_type = color_type;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getModel_num() {
        return model_num;
    }

    public void setModel_num(String model_num) {
        this.model_num = model_num;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDefault_img() {
        return default_img;
    }

    public void setDefault_img(String default_img) {
        this.default_img = default_img;
    }

    public List<String> getDesc_img() {
        // Replaces a null list with an empty one stored in the field, so anything a caller adds to
        // the returned list stays on this object.
        if (desc_img == null) {
            desc_img = new ArrayList<>();
        }
        return desc_img;
    }

    public void setDesc_img(List<String> desc_img) {
        this.desc_img = desc_img;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }
}
