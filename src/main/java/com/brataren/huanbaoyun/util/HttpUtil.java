/*
 * Builds full server URLs from relative API paths. A single instance is created lazily through a
 * holder class. Each getter passes one stored path to getHttp, which adds the server root unless
 * the string already starts with http. The root comes from the huanbaoyun.server system property,
 * with a built-in default.
 */
package com.brataren.huanbaoyun.util;

public class HttpUtil {

    private HttpUtil() {

    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created then, once,
     * under the JVM's class initialization.
     */
    private static class SingletonHolder {
        private static HttpUtil instance = new HttpUtil();
    }

    public static HttpUtil getInstance() {

        return SingletonHolder.instance;
    }

    //服务器根地址
    private String http = System.getProperty("huanbaoyun.server", "http://www.app-server.example/");
    //短信发送
    private String sendSms = "api/user/sendSms";
    //注册
    private String register = "api/user/register";
    //登陆
    private String login = "api/user/login";
    //登出
    private String quit = "api/user/quit";
    //更改性别
    private String editSex = "api/user/editSex";
    //更改头像
    private String editHead = "api/user/editHead";
    //更改密码
    private String changePass = "api/user/changePass";
    //个人反馈
    private String feedback = "api/user/feedback";
    //获取信息
    private String requestInfo = "api/user/requestInfo";
    //认证
    private String companyVerify = "api/user/companyVerify";
    //评价
    private String appraise = "api/user/appraise";
    //企业反馈
    private String companyFeedback = "api/user/cpmpanyFeedback";
    /**
     * Paths are stored without the root; only getHttp turns them into full URLs.
     */
    private String hb_survey = "api/hb/survey";
    private String hb_data = "api/hb/data";
    //下载
    private String download = "api/home/download";
    //首页广告
    private String home_advertising = "api/home/advertising";
    private String video = "api/home/video";
    private String phone = "api/home/phone";
    private String consult = "api/home/consult";
    //服务列表
    private String serviceList = "api/home/serviceList";
    //服务详情
    private String service = "api/home/service";
    private String goodsCate = "api/home/goodsCate";
    //商品列表
    private String goods = "api/home/goods";
    //中介分类
    private String intermediaryCate = "api/home/intermediaryCate";
    //根据分类获取商品列表
    private String goodsList = "api/home/goodsList";
    //根据分类获取中介信息列表
    private String intermediaryList = "api/home/intermediaryList";
    private String intermediary = "api/home/intermediary";
    private String classify = "api/home/classify";




    /**
     * Static and mutable, so their values are shared by every user of this class rather than held
     * by the instance.
     */
    public static String Logo_url = "";
    public static String text = "";

    /**
     * The default root starts with http, so it comes back unchanged.
     */
    public String getHttp() {
        return getHttp(http);
    }

    public String getHttp(String url) {

        // Null or one-character input returns an empty string.
        if (url == null || url.length() < 2) {
            return "";
        }
        // Strings that already start with http are kept as they are; relative ones get the root.
        if (!url.startsWith("http")) {

            if (url.startsWith("/")) {

                // A leading slash is dropped so it is not doubled; for example, "/api/x" and
                // "api/x" both give the root followed by "api/x".
                url = this.http + url.substring(1, url.length());

            } else {
                url = this.http + url;
            }
        }
        return url;
    }

    /**
     * Every getter below follows this pattern: one stored relative path passed through getHttp.
     */
    public String getSendSms() {
        return getHttp(sendSms);
    }

    public String getRegister() {
        return getHttp(register);
    }

    public String getLogin() {
        return getHttp(login);
    }

    public String getQuit() {
        return getHttp(quit);
    }

    public String getChangePass() {
        return getHttp(changePass);
    }

    public String getFeedback() {
        return getHttp(feedback);
    }

    public String getRequestInfo() {
        return getHttp(requestInfo);
    }

    public String getHb_data() {
        return getHttp(hb_data);
    }


    public String getHb_survey() {
        return getHttp(hb_survey);
    }


    public String getHome_advertising() {
        return getHttp(home_advertising);
    }


    public String getVideo() {
        return getHttp(video);
    }

    public String getPhone() {
        return getHttp(phone);
    }

    public String getConsult() {
        return getHttp(consult);
    }

    public String getServiceList() {
        return getHttp(serviceList);
    }

    public String getIntermediaryCate() {
        return getHttp(intermediaryCate);
    }

    public String getIntermediaryList() {
        return getHttp(intermediaryList);
    }

    public String getService() {
        return getHttp(service);
    }

    public String getGoodsCate() {
        return getHttp(goodsCate);
    }

    public String getGoodsList() {
        return getHttp(goodsList);
    }

    public String getGoods() {
        return getHttp(goods);
    }

    public String getIntermediary() {
        return getHttp(intermediary);
    }

    public String getCompanyVerify() {
        return getHttp(companyVerify);
    }

    public String getAppraise() {
        return getHttp(appraise);
    }

    public String getCompanyFeedback() {
        return getHttp(companyFeedback);
    }

    public String getEditSex() {
        return getHttp(editSex);
    }

    public String getEditHead() {
        return getHttp(editHead);
    }

    public String getClassify() {
        return getHttp(classify);
    }

    public String getDownload() {
        return getHttp(download);
    }
}
