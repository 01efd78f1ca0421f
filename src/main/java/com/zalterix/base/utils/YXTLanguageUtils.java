/*
 * Holds the app's chosen language code in a static field and applies it to a context's resources.
 * Callers set the code with setCurrentLanguage first. changeAppLanguage maps the code to a Locale
 * and writes it into the application resources' configuration. On API 17 and later it also returns
 * a context built from that configuration.
 */
package com.zalterix.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 语言工具
 */
public class YXTLanguageUtils {

    /**
     * 简体 zh_CN
     * 繁体 HK_TW
     * 英      en
     */
    private static String currentLanguage;

    /**
     * 设置语言信息
     */
    public static void setCurrentLanguage(String currentLanguage) {
        YXTLanguageUtils.currentLanguage = currentLanguage;
    }

    /**
     * 获取当前语言
     *
     * @return 当前语言
     */
    public static String getCurrentLanguage() {
        return currentLanguage;
    }

    /**
     * 切换语言
     *
     * @param context 上下文
     * @return 返回修改后的Context
     */
    public static Context changeAppLanguage(Context context) {
        if (context.getApplicationContext() != null && !TextUtils.isEmpty(currentLanguage)) {
            Resources resources = context.getApplicationContext().getResources();

            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Locale locale = null;
            // The checks run in this order, so any code containing "en" becomes English first; for
            // example, "zh_CN" matches only the last branch.
            if (currentLanguage.contains("en")) {
                locale = Locale.ENGLISH;
            } else if (currentLanguage.contains("HK_TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (currentLanguage.contains("zh_CN")) {
                locale = Locale.SIMPLIFIED_CHINESE;
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, dm);
                // A new context is returned only here; on older versions the passed context comes
                // back unchanged, with the application resources already updated.
                context = context.createConfigurationContext(configuration);
            } else {
                configuration.locale = locale;
                resources.updateConfiguration(configuration, dm);
            }
        }
        return context;
    }
}
