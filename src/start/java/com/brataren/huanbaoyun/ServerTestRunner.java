package com.brataren.huanbaoyun;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/**
 * Robolectric's runner with the replacement server (stubs/server) started first, once per JVM, and
 * the app pointed at it through the system property huanbaoyun.server before any Application is
 * created (HttpUtil reads the property once). Used by the start and by the tests.
 */
public class ServerTestRunner extends RobolectricTestRunner {
    public static final StubServer SERVER = StubServer.start(Integer.getInteger("start.port", 0),
            new File("stubs/server/data"));

    static {
        System.setProperty("huanbaoyun.server", SERVER.baseUrl());
    }

    public ServerTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
