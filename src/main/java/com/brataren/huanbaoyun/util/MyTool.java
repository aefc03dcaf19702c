/*
 * Static helpers for placeholder image URLs picked by index, color lookup through the application
 * context, and UTF-8 Base64 encoding without line breaks.
 */
package com.brataren.huanbaoyun.util;

import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.brataren.huanbaoyun.AppApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTool {

    /**
     * 什么都不需要做
     */
    public static void doNothing() {

    }

    /**
     * 得到图片代用
     *
     * @param number
     * @return
     */
    public static String getImageUrl(int number) {
        List<String> bannerUrl = new ArrayList<>();
        bannerUrl.add("http://diy.qqjay.com/u2/2012/1026/5e6add7ba8ff31664a196058eecff6cf.png");
        bannerUrl.add("http://img3.imgtn.bdimg.com/it/u=291049534,2875732103&fm=27&gp=0.jpg");
        bannerUrl.add("http://v1.qzone.cc/avatar/201408/19/13/47/53f2e509990bb355.png%21200x200.jpg");
        bannerUrl.add("http://up.qqjia.com/z/25/tu32741_12.jpg");
        // An index at or beyond the list size of 4 falls back to the first entry, e.g. 7 gives
        // index 0.
        return bannerUrl.get(number >= bannerUrl.size() ? 0 : number);

    }
    /**
     * 获得颜色代用R.color.WHITE直接获得颜色提升性能
     *
     * @param colorId
     * @return
     */
    public static int getColor(int colorId) {

        // Resolves through the application instance, so no Activity or Context has to be passed
        // in.
        return ContextCompat.getColor(AppApplication.getInstance(), colorId);
    }


    /**
     * base64 编码
     *
     * @param password
     * @return
     */
    public static String getBase64(String password) {

        // A null input returns "", as does an encoding exception. NO_WRAP keeps the output on one
        // line, e.g. "abc" becomes "YWJj".
        String result = "";
        if (password != null) {
            try {
                result = new String(Base64.encode(password.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    private void getJSONArr(List<String> personList){
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject=new JSONObject();
        int count =personList.size();
        for (int i=0;i<count;i++){
            jsonArray.put(personList.get(i));
        }
        String s = jsonArray.toString();

        try {
            jsonObject.put("personInfos", s).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
