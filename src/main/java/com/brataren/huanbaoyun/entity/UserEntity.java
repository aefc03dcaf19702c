/*
 * Mapped from the login JSON and saved back as JSON by AppApplication, so every field here, the
 * token included, ends up in preferences.
 */
package com.brataren.huanbaoyun.entity;

/**
 * The logged-in user from the login/register "data", with its token and the company verification
 * state (type: 0 none, 1 pending, 2 verified, 3 failed, 4/5 expired).
 */
public class UserEntity {
    /**
     * isLogin treats an empty or null token as logged out.
     */
    private String token;
    private String username;
    private String phone;
    private String sex;
    private String head;
    private String company_name;
    private String oname;
    /**
     * Saved and restored by Gson along with the other fields.
     */
    private int type;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    /**
     * The setters change only this object; the stored copy changes once it is passed to
     * AppApplication.setUserEntity again.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public void setType(int type) {
        this.type = type;
    }
}
