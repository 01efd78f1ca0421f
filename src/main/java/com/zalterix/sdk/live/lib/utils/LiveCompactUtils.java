/*
 * Rescales display metrics so that layouts drawn for a 360dp-wide design keep their proportions on
 * larger screens. updateLocal records the untouched application density and scaled density once,
 * in static fields. Each compact call then derives a new density from a screen side in pixels
 * divided by the design width, and writes it into one activity's metrics or the application's.
 * cancelCompactUI writes the recorded values back, so recording must happen before any metrics
 * change.
 */
package com.zalterix.sdk.live.lib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.log.LiveLog;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 平板适配工具：
 *
 * 原理是就是采取缩放因子缩放手机密度，使得原设计的效果图在平板也变成相似的比例。
 *
 */

public class LiveCompactUtils {

    private static int DEFAULT_DESIGN_WIDTH  = 360;
    private static int DEFAULT_DESIGN_HEIGHT  = 640;

    /**
     * Zero means not yet recorded; updateLocal fills both fields once, and nothing resets them.
     */
    private static float mNonCompatDensity = 0;
    private static float mNonCompatScaledDensity = 0;
    
    private LiveCompactUtils() {

    }

    public static void compactUI(Activity activity) {
        compactUI(activity, true, DEFAULT_DESIGN_WIDTH);
    }

    public static void compactUI(Activity activity, boolean adjustMin, int designWidth) {

        // 获取系统 Density
        DisplayMetrics appDm = LiveLibManager.getContext().getResources().getDisplayMetrics();
        // 获取当前 Activity Density
        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();

        int length;
        // adjustMin uses the shorter screen side, so portrait and landscape give the same density;
        // false uses the longer side.
        if (adjustMin) {
            length = Math.min(appDm.widthPixels, appDm.heightPixels);
        } else {
            length = Math.max(appDm.widthPixels, appDm.heightPixels);
        }

        LiveLog.d("test", "before activityDm: " + activityDm.toString());

        // 更新本地变量
        updateLocal();

        // 设置缩放因子
        float newDensity = getFormatValue(1.0f * length/ designWidth);
        // Example: a 1200x1920 px screen with designWidth 360 gives 1200 / 360 = 3.33, and
        // densityDpi becomes (int) (160 * 3.33) = 532.
        activityDm.density = newDensity;
        activityDm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * newDensity);
        // Multiplying by the recorded ratio of scaled to plain density keeps the user's font
        // scale. With a 1.15 scale, 3.33 becomes 3.83.
        activityDm.scaledDensity = getFormatValue(mNonCompatScaledDensity / mNonCompatDensity *  newDensity);

        LiveLog.d("test", "after activityDm: " + activityDm.toString());
    }

    public static void compactApp() {
        compactApp(DEFAULT_DESIGN_WIDTH);
    }

    public static void compactApp(int designWidth) {
        // 获取系统 Density
        DisplayMetrics appDm = LiveLibManager.getContext().getResources().getDisplayMetrics();

        // Must run before appDm is overwritten; otherwise a first call would record values that
        // are already rescaled.
        updateLocal();

        // 设置缩放因子
        float newDensity = getFormatValue(1.0f * Math.min(appDm.widthPixels, appDm.heightPixels) / designWidth);
        appDm.density = newDensity;
        appDm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * newDensity);
        appDm.scaledDensity = getFormatValue(mNonCompatScaledDensity / mNonCompatDensity * newDensity);
    }


    public static void cancelCompactUI(Activity activity) {
        // 获取系统 Density
        DisplayMetrics appDm = LiveLibManager.getContext().getResources().getDisplayMetrics();
        // 获取当前 Activity Density
        DisplayMetrics activityDm = activity.getResources().getDisplayMetrics();
        // If nothing was recorded yet, the current application metrics become the values restored
        // here.
        updateLocal();
        activityDm.density = mNonCompatDensity;
        activityDm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * mNonCompatDensity);
        activityDm.scaledDensity = mNonCompatScaledDensity;
    }

    /**
     * 更新本地保存数据。
     * 这里由于系统的 Resource 数据是单例，化开始可能会出现修改了，后面又不准确的情况。
     */
    private static void updateLocal() {
        // 系统init resource 中保存系统 Density 数据
        if (mNonCompatDensity == 0) {
            DisplayMetrics appDm = LiveLibManager.getContext().getResources().getDisplayMetrics();
            mNonCompatDensity = appDm.density;
            mNonCompatScaledDensity = appDm.scaledDensity;
        }
    }

    /**
     * Rounds to at most two fraction digits, so 3.3333 becomes 3.33. The text is formatted with a
     * point as the decimal separator, whatever the device locale, so that Float.valueOf reads it.
     */
    private static float getFormatValue(float value) {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        String formatText = formatter.format(value);
        return Float.valueOf(formatText);
    }


}
