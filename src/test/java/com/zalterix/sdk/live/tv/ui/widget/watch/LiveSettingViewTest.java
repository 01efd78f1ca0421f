package com.zalterix.sdk.live.tv.ui.widget.watch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.logic.business.watch.SettingEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Focus in the settings menu wraps around its rows (up/down) and a row's items (left/right). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveSettingViewTest {
    private final TvHost host = new TvHost();

    private String key(String key) {
        host.press(key);
        return ((TextView) host.settle(50).getWindow().getDecorView().findFocus()).getText().toString();
    }

    @Test
    public void focusWrapsAroundRowsAndItems() {
        Activity activity = host.start(Activity.class, null);
        LiveSettingView view = new LiveSettingView(activity);
        activity.setContentView(view);
        view.initSetting(new SettingEntity(1, 0, true)); // SD, line A, comments shown
        view.requestSettingFocus();

        assertEquals("HD", key("DPAD_LEFT"));
        assertEquals("Smooth", key("DPAD_LEFT"));
        assertEquals("HD", key("DPAD_RIGHT"));
        // up from the first row goes to the last (comments), whose one item wraps onto itself
        assertEquals("Hide comments", key("DPAD_UP"));
        assertEquals("Hide comments", key("DPAD_RIGHT"));
        assertEquals("Hide comments", key("DPAD_LEFT"));
        // down from the last row goes to the first, on its current item
        assertEquals("SD", key("DPAD_DOWN"));
        assertEquals("Line A", key("DPAD_DOWN"));
        assertEquals("Line B", key("DPAD_RIGHT"));
        assertEquals("Line A", key("DPAD_RIGHT"));
        assertEquals("Line B", key("DPAD_LEFT"));
    }
}
