/*
 * Sets up the live TV SDK for the app's main process. init first checks that it runs in the main
 * process. It then prepares skin resources and the default refresh footer, stores the context, and
 * passes the test-environment flag to the HTTP config, the chat manager and the shared library
 * manager. Last, it sets the Source header. The initHttp overloads can be called afterwards to
 * send a different source or add a user agent header.
 */
package com.zalterix.sdk.live.tv.logic;

import android.content.Context;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.zalterix.sdk.live.chat.LiveChatManager;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.http.LiveHttpClient;
import com.zalterix.sdk.live.lib.ui.skin.LiveSkinRes;
import com.zalterix.sdk.live.lib.utils.CommonUtil;
import com.zalterix.sdk.live.tv.logic.config.LiveTvOptions;
import com.zalterix.sdk.live.tv.logic.http.LiveTvHttpConfig;
import com.zalterix.sdk.utils.Utils;

import skin.support.SkinCompatManager;

public class LiveTvManager {

    /**
     * Set only by init in the main process; getContext returns null before that, and in every
     * other process.
     */
    private static Context context;

    /**
     * 日志上报信息
     */
    private static final String LOG_PLATFORM = "YXTLiveTvSDK-Android-v0.1";

    /**
     * 默认的api_source标识
     */
    private static final String DEFAULT_SOURCE = "1003";

    private LiveTvManager() {
    }

    public static void init(Context context, LiveTvOptions options) {
        // In any process other than the main one, init does nothing at all, so no manager, skin or
        // header is set up there.
        if (CommonUtil.isMainProcess(context)) {
            initSkin(context);
            LiveTvManager.context = context;
            LiveTvHttpConfig.getInstance().setTestEnvironment(options.isTestEnvironment());
            LiveChatManager.init(context, options.isTestEnvironment());
            LiveLibManager.init(context, LOG_PLATFORM, options.isTestEnvironment());
            // Sends 1003 as the Source header by default; calling initHttp after init sends a
            // different source.
            initHttp(DEFAULT_SOURCE);
        }
    }

    private static void initSkin(Context context) {
        Utils.init(context);
        SkinCompatManager.init(context);
        LiveSkinRes.init(context);
        // Registers the footer factory that SmartRefreshLayout uses when a layout has no footer of
        // its own. The factory turns off load-more while content does not fill the view, then
        // returns a white classic footer with the scale spinner style.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((innerContext, layout) -> {
            layout.setEnableLoadMoreWhenContentNotFull(false) ;
            ClassicsFooter footer = new ClassicsFooter(innerContext);
            footer.setBackgroundResource(android.R.color.white);
            footer.setSpinnerStyle(SpinnerStyle.Scale);
            return footer;
        });
    }

    public static void initHttp(String source) {
        LiveHttpClient.setHttpHeader("Source", source);
    }

    public static void initHttp(String source, String ua) {
        // Sets the Source header before the useragent header, so one call sets both.
        initHttp(source);
        LiveHttpClient.setHttpHeader("useragent", ua);
    }

    public static Context getContext() {
        return context;
    }
}
