package com.zalterix.live.tv.config;

/**
 * APP 配置
 */
public class AppConfig {
    /**
     * 接口环境
     */
    public static boolean isTestEnvironment = false;
    /**
     * 应用 apiSource
     */
    public static final String API_SOURCE = "915";

    /**
     * 应用打包
     */
    public static boolean isPublishVersion = true;
}
