/*
 * Provides one shared SystemText, built lazily by the JVM the first time getInstance loads the
 * nested holder class.
 */
package com.brataren.huanbaoyun.util;

/**
 * 保存一些常用的文本
 *
 */
public class SystemText {
    private final int  version = 1;
    private final String contentKey = "contentKey";

    private String shareurl;
    private SystemText() {

    }

    public static SystemText getInstance() {
        return SystemText.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static SystemText instance = new SystemText();

    }


}
