/*
 * Stand-in for the ShareSDK library: the signed-in user's data on a platform. With no real
 * service behind it, the user id is the one set with ShareSDK.setUserId (null until set).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    public String getUserId() {
        return ShareSDK.userId;
    }
}
