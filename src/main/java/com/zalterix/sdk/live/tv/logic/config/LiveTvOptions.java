/*
 * Holds one test-environment flag, false by default, read and written through a plain getter and
 * setter.
 */
package com.zalterix.sdk.live.tv.logic.config;

public class LiveTvOptions {
    private boolean isTestEnvironment = false;

    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        isTestEnvironment = testEnvironment;
    }
}
