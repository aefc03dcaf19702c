/*
 * Shares content through ShareSDK to QQ or WeChat. Each method fills a Platform.ShareParams, gets
 * the platform by name, registers a listener and calls share. QQ results are ignored and WeChat
 * results are only logged. shareWeixin refuses to share when the target url is missing.
 */
package com.brataren.huanbaoyun.util;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brataren.huanbaoyun.AppApplication;

import java.util.HashMap;

public class Share {


    /**
     * A missing title_url (null, empty or "null") is replaced by the ShareSDK site link; site and
     * siteUrl are both set to the same fixed text.
     */
    public static void shareQQ(final String title, final String text, final String url_img, final String title_url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        if (StringUtils.isEmptyNull(title_url))
            sp.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
        else
            sp.setTitleUrl(title_url);
        sp.setText(text);
        sp.setImageUrl(url_img);
        sp.setSite("发布分享的网站名称");
        sp.setSiteUrl("发布分享的网站名称");

        // The listener's three callbacks are empty, so the caller never learns whether the QQ
        // share succeeded.
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }
            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        platform.share(sp);
    }

    /**
     * 分享
     */
    public static void shareWeixin(String share_title, final String share_text, final String share_img,
                                   String share_url) {
        // An empty, null or "null" share_url stops the share with a toast before any ShareSDK
        // call.
        if (StringUtils.isEmptyNull(share_url)) {
            ToastUtils.showMessage("分享信息出错");
            return;

        } else {

            // The link is logged only for a logged-in user.
            if (AppApplication.getInstance().isLogin()) {
                Log.i("分享地址++++", share_url);
            }

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(share_title);
            if (StringUtils.isEmptyNull(share_url))
                sp.setUrl("http://sharesdk.cn"); // 标题的超链接
            else
                sp.setUrl(share_url);

            sp.setText(share_text);
            sp.setImageUrl(share_img);
            // Shared as a webpage, so url is the link the shared card opens, shown with the title,
            // text and image.
            sp.setShareType(Platform.SHARE_WEBPAGE);

            Platform platform = ShareSDK.getPlatform(Wechat.NAME);

            // Outcomes are only written to the log; nothing reaches the caller.
            platform.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    //微信分享回调函数，成功还是失败，在此判断
                    L.ii("onError");
                }

                @Override
                public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                    L.ii("onComplete");
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    L.ii("onCancel");
                }
            });
            platform.share(sp);
        }

    }

    /**
     * 获取分享链接
     */
    private String getShareUrl() {
        String share_url = "http://share.example/index/index/index";
        if (AppApplication.getInstance().isLogin()) share_url += AppApplication.getToken();
        return share_url;
    }
}
