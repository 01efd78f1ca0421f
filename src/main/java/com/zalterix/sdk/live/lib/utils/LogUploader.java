package com.zalterix.sdk.live.lib.utils;

import com.zalterix.sdk.live.lib.LiveLibHttpConfig;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.http.LiveHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends behaviour records (page visits and actions) to the log endpoint of the API root:
 * POST {root}logs with apiSource, platform, type, action and time.
 */
public class LogUploader {

    private static final String TYPE_ACTIVITY = "activity";
    private static final String TYPE_INFO = "info";

    private static String apiSource;
    private static String platform;
    /**
     * Null until init has run; nothing is sent before that.
     */
    private static String logUrl;
    private static InitListener initListener;

    /**
     * Sets the uploader up; called before the first record is sent.
     */
    public interface InitListener {
        void onInit();
    }

    private LogUploader() {
    }

    public static void setApiSource(String source) {
        apiSource = source;
    }

    /**
     * Default values: the platform LiveLibManager recorded. The endpoint is left for init.
     */
    public static void initDefault() {
        platform = LiveLibManager.getPlatform();
        logUrl = null;
    }

    public static void setInitListener(InitListener listener) {
        initListener = listener;
    }

    /**
     * Points the uploader at the API root of the environment LiveLibManager was started in.
     */
    public static void init() {
        String root = LiveLibManager.isTestEnvironment() ? LiveLibHttpConfig.getEnvUrlTest() : LiveLibHttpConfig.getEnvUrl();
        logUrl = root + "logs";
    }

    /**
     * A visit to the screen named by action.
     */
    public static void logActivityInfoUp(String action) {
        upload(TYPE_ACTIVITY, action);
    }

    /**
     * A user action.
     */
    public static void logInfoUp(String action) {
        upload(TYPE_INFO, action);
    }

    private static void upload(String type, String action) {
        if (logUrl == null && initListener != null) {
            initListener.onInit();
        }
        if (logUrl == null) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("apiSource", apiSource);
        body.put("platform", platform);
        body.put("type", type);
        body.put("action", action);
        body.put("time", System.currentTimeMillis());
        LiveHttpClient.post(logUrl, body, null);
    }
}
