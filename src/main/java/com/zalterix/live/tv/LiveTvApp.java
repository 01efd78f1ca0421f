/*
 * Starts the application and records it as a static context. Only in the main process does it then
 * load a native library, register activity lifecycle callbacks, run the InitConfig setup steps and
 * initialise the activity stack.
 */
package com.zalterix.live.tv;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.zalterix.live.tv.config.AppConfig;
import com.zalterix.live.tv.config.InitConfig;
import com.zalterix.live.tv.util.LiveActivityLifeCycle;
import com.zalterix.sdk.live.lib.ui.activity.LiveActivityStack;
import com.zalterix.sdk.live.lib.utils.CommonUtil;

/**
 * 直播播放器应用入口
 */

public class LiveTvApp extends MultiDexApplication {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any setup so that getContext already returns this instance during setup;
        // before onCreate runs it returns null.
        context = this;
        if (CommonUtil.isMainProcess(context)) {
            System.loadLibrary("bdsoundutils");
            registerActivityLifecycleCallbacks(new LiveActivityLifeCycle());
            // 初始化 Crash 收集器
            InitConfig.initCrashHandler(this);
            // 初始化组件
            InitConfig.initTv(context, AppConfig.isTestEnvironment, AppConfig.API_SOURCE);
            // 初始化日志输出
            InitConfig.initLog(AppConfig.isPublishVersion);
            // 初始化日志收集器
            InitConfig.initLogUploader(AppConfig.API_SOURCE);

            LiveActivityStack.INSTANCE.init(this);
        }
    }

    /**
     * 用于特殊部分获取Application的context
     */
    public static Context getContext() {
        return context;
    }
}
