/*
 * Groups the setup steps the application runs at start: the live TV manager with its test flag and
 * HTTP source, log output, the log uploader and the crash collector. Each step is a static call
 * with no shared state in this class.
 */
package com.zalterix.live.tv.config;

import android.app.Application;
import android.content.Context;

import com.zalterix.sdk.live.lib.http.LiveHttpClient;
import com.zalterix.sdk.live.lib.log.LiveLog;
import com.zalterix.sdk.live.lib.utils.LogUploader;
import com.zalterix.sdk.live.tv.logic.LiveTvManager;
import com.zalterix.sdk.live.tv.logic.config.LiveTvOptions;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.log.callback.OnAppCrashListener;

/**
 * 初始化
 */
public class InitConfig {

    /**
     * Private, so the class serves only through its static methods.
     */
    private InitConfig() {

    }

    public static void initTv(Context context, boolean isTestEnvironment, String apiSource) {
        LiveTvOptions options = new LiveTvOptions();
        options.setTestEnvironment(isTestEnvironment);
        LiveTvManager.init(context, options);
        // Runs after LiveTvManager.init and passes the API source and the HTTP client's default
        // user agent.
        LiveTvManager.initHttp(apiSource, LiveHttpClient.getDefaultUserAgent());
    }

    /**
     * init logs
     * @param isPublishVersion is publish version
     */
    public static void initLog(boolean isPublishVersion) {
        // Publish builds turn DDMS log output off; other builds turn it on.
        if (isPublishVersion) {
            LiveLog.disableDDMSLog();
        } else {
            LiveLog.enableDDMSLog();
        }
    }

    public static void initLogUploader(String apiSource) {
        // init log uploader
        LogUploader.setApiSource(apiSource);
        LogUploader.initDefault();
        LogUploader.setInitListener(LogUploader::init);
    }

    /**
     * 初始化 Crash 收集器
     */
    public static void initCrashHandler(Application application) {
        LogUtils.getInstance().initApplication(
                application,
                false,
                20,
                20,
                true,
                new OnAppCrashListener());
    }
}
