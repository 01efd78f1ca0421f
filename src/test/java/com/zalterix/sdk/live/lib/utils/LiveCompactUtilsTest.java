package com.zalterix.sdk.live.lib.utils;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.zalterix.live.tv.HostApp;
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** TV screens scale the density so 640 design units fill the long side, keeping the font scale. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveCompactUtilsTest {

    @Test
    public void screensScaleToTheDesignWidth() {
        // 1278 x 718 px (960dp at tvdpi): 1278 / 640 = 1.996875, kept to two digits: 2.0
        for (int screen = 0; screen < 2; screen++) { // a second screen does not scale again
            DisplayMetrics dm = Robolectric.buildActivity(LiveTVBaseActivity.class).setup().get()
                    .getResources().getDisplayMetrics();
            assertEquals(2.0f, dm.density, 0f);
            assertEquals(320, dm.densityDpi);
            assertEquals(2.0f, dm.scaledDensity, 0f); // font scale 1 stays 1
        }
        // a locale that writes a decimal comma: 718 / 360 is 1.99 all the same
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            LiveTVBaseActivity activity = Robolectric.buildActivity(LiveTVBaseActivity.class).setup().get();
            LiveCompactUtils.compactUI(activity, true, 360);
            assertEquals(1.99f, activity.getResources().getDisplayMetrics().density, 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
