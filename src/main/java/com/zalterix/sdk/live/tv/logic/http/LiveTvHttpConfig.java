/*
 * Process-wide singleton that records whether the test environment is selected and, on each
 * change, points UrlConfig's root URL at the matching LiveLibHttpConfig address. Until
 * setTestEnvironment is called, this class leaves the root URL untouched.
 */
package com.zalterix.sdk.live.tv.logic.http;

import com.zalterix.sdk.live.lib.LiveLibHttpConfig;

public class LiveTvHttpConfig {
    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile LiveTvHttpConfig instance;

    public static LiveTvHttpConfig getInstance() {
        if (instance == null) {
            synchronized (LiveTvHttpConfig.class) {
                if (instance == null) {
                    instance = new LiveTvHttpConfig();
                }
            }
        }
        return instance;
    }

    private boolean isTestEnvironment = false;

    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        isTestEnvironment = testEnvironment;
        if (isTestEnvironment) {
            UrlConfig.INSTANCE.setRootUrl(LiveLibHttpConfig.getEnvUrlTest());
        } else {
            UrlConfig.INSTANCE.setRootUrl(LiveLibHttpConfig.getEnvUrl());
        }
    }
}
