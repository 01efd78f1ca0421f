package com.zalterix.sdk.live.lib;

/**
 * API roots of the live SDK. Each is read from a Java system property when used, so a run can
 * point them at another server: live.api.url (production) and live.api.url.test (test).
 */
public class LiveLibHttpConfig {

    private static final String DEFAULT_URL = "https://api.live-sdk.example/v1/";

    private LiveLibHttpConfig() {
    }

    public static String getEnvUrl() {
        return System.getProperty("live.api.url", DEFAULT_URL);
    }

    public static String getEnvUrlTest() {
        return System.getProperty("live.api.url.test", DEFAULT_URL);
    }
}
