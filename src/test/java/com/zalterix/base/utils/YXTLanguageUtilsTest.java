/*
 * Checks YXTLanguageUtils under Robolectric with HostApp on a TV-sized landscape screen. The
 * current language is static state that the setter changes for every caller. With none set,
 * changeAppLanguage returns the very same context. With "HK_TW" or "en" set, it returns a context
 * whose first configured locale is that language, and the application's own resources change too.
 * The language is reset to null at the end so the tests after this one start with none set.
 */
package com.zalterix.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.zalterix.live.tv.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The language set gives a context in that locale; none set leaves the context alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class YXTLanguageUtilsTest {

    @Test
    public void setLanguageGivesContextInThatLocale() {
        Context app = RuntimeEnvironment.getApplication();
        YXTLanguageUtils.setCurrentLanguage(null);
        assertSame(app, YXTLanguageUtils.changeAppLanguage(app));

        YXTLanguageUtils.setCurrentLanguage("HK_TW");
        assertEquals(Locale.TRADITIONAL_CHINESE, locale(YXTLanguageUtils.changeAppLanguage(app)));
        YXTLanguageUtils.setCurrentLanguage("en");
        assertEquals(Locale.ENGLISH, locale(YXTLanguageUtils.changeAppLanguage(app)));
        // The application's own resources follow as well.
        assertEquals(Locale.ENGLISH, locale(app));
        YXTLanguageUtils.setCurrentLanguage(null);
    }

    /**
     * Takes entry 0 of the configuration's locale list, the primary locale that resources are
     * matched against first.
     */
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
