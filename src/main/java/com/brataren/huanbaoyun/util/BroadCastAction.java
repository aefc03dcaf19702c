/*
 * Broadcast action names, each built by appending a name to one prefix with no separator between
 * them.
 */
package com.brataren.huanbaoyun.util;

public class BroadCastAction {
    private static final String ACTION_PREFIX = "huanbaoyun.test";
    /**
     * 充值成功*/
    public static final String rechargeSucceed= ACTION_PREFIX+"rechargeSucceed";

    /**
     * 请求用户信息*/
    public static final String requestInfo= ACTION_PREFIX+"requestInfo";
    public static final String loginSucceed = ACTION_PREFIX+"loginSucceed";
}
