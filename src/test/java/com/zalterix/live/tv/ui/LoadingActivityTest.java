package com.zalterix.live.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.ui.activity.LiveActivityStack;
import com.zalterix.sdk.live.tv.ui.authorize.activity.AuthorizeActivity;
import com.zalterix.sdk.log.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher opens LoadingActivity; the SDKs are set up, the version shows, then the watch-code screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LoadingActivityTest {

    @Test
    public void startShowsVersionThenWatchCodeScreen() {
        TvHost host = new TvHost();
        LoadingActivity loading = host.start(LoadingActivity.class, null);
        assertSame(LogUtils.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(RuntimeEnvironment.getApplication(), LiveLibManager.getContext());
        assertSame(loading, LiveActivityStack.INSTANCE.getTopActivity());
        assertTrue(TvHost.visibleTexts(loading).contains("Version 1.0.0"));
        // The build on offer is not newer: the check ends and, 700 ms later, the watch-code screen opens.
        assertEquals(AuthorizeActivity.class, host.settle(3000).getClass());
        assertTrue(loading.isFinishing() || loading.isDestroyed());
    }
}
