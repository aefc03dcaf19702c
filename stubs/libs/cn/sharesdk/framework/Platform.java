/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework.Platform): one share/sign-in platform.
 * share() records the share in ShareSDK and reports the outcome chosen with ShareSDK.setResult
 * to the listener on the main thread (onComplete gets the share params as a map). showUser() signs
 * in and asks for the user the same way (onComplete gets the user's data: the id set with
 * ShareSDK.setUserId, which getDb() also reports).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    /** Action code passed to the listener for a user request. */
    public static final int ACTION_USER_INFOR = 8;
    /** Action code passed to the listener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        final int result = ShareSDK.record(this, params);
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == ShareSDK.COMPLETE) {
                    l.onComplete(Platform.this, ACTION_SHARE, params.toMap());
                } else if (result == ShareSDK.ERROR) {
                    l.onError(Platform.this, ACTION_SHARE, new Exception("share to " + name + " failed"));
                } else {
                    l.onCancel(Platform.this, ACTION_SHARE);
                }
            }
        });
    }

    /** Signs in (the account argument is unused, as in ShareSDK with null) and reports the user. */
    public void showUser(String account) {
        final int result = ShareSDK.result;
        final PlatformActionListener l = listener;
        if (l == null) return;
        final HashMap<String, Object> user = new HashMap<String, Object>();
        user.put("id", ShareSDK.userId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == ShareSDK.COMPLETE) {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, user);
                } else if (result == ShareSDK.ERROR) {
                    l.onError(Platform.this, ACTION_USER_INFOR, new Exception("sign-in to " + name + " failed"));
                } else {
                    l.onCancel(Platform.this, ACTION_USER_INFOR);
                }
            }
        });
    }

    /** What to share: each setter stores one entry of the map the listener receives. */
    public static class ShareParams {
        private final HashMap<String, Object> map = new HashMap<String, Object>();

        public void setTitle(String title) { map.put("title", title); }
        public void setTitleUrl(String titleUrl) { map.put("titleUrl", titleUrl); }
        public void setText(String text) { map.put("text", text); }
        public void setImageUrl(String imageUrl) { map.put("imageUrl", imageUrl); }
        public void setSite(String site) { map.put("site", site); }
        public void setSiteUrl(String siteUrl) { map.put("siteUrl", siteUrl); }
        public void setUrl(String url) { map.put("url", url); }
        public void setShareType(int shareType) { map.put("shareType", shareType); }

        /** A copy of the entries set so far. */
        public HashMap<String, Object> toMap() {
            return new HashMap<String, Object>(map);
        }
    }
}
