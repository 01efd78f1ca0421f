package com.zalterix.sdk.live.lib;

import android.content.Context;

import com.zalterix.sdk.live.lib.netmonitor.LiveNetworkManager;
import com.zalterix.sdk.live.lib.notifier.LiveNotifier;
import com.zalterix.sdk.live.lib.utils.LocalPhotoLoader;
import com.zalterix.sdk.photoviewer.GalleryFinal;

/**
 * Entry of the live lib SDK: keeps the application context and starts what the lib owns.
 */
public class LiveLibManager {

    private static Context context;
    /**
     * Platform name sent with the behaviour logs.
     */
    private static String platform;
    private static boolean isTestEnvironment;

    private LiveLibManager() {
    }

    /**
     * Keeps the application context, starts the network monitor and the notifier, and records the
     * platform and environment for the log uploader.
     */
    public static void init(Context context, String platform, boolean isTestEnvironment) {
        Context appContext = context.getApplicationContext();
        LiveLibManager.context = appContext != null ? appContext : context;
        LiveLibManager.platform = platform;
        LiveLibManager.isTestEnvironment = isTestEnvironment;
        LiveNetworkManager.getInstance().init(LiveLibManager.context);
        LiveNotifier.INSTANCE.init(LiveLibManager.context);
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return context;
    }

    public static String getPlatform() {
        return platform;
    }

    public static boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    /**
     * Gives the photo viewer its default config, loading images with LocalPhotoLoader.
     */
    public static void initDefaultPhotoSelector() {
        GalleryFinal.getInstance().init(new LocalPhotoLoader());
    }
}
