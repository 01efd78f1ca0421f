package com.zalterix.sdk.live.tv.ui.waiting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.bean.viewcode.ViewCodeSessionInfo;
import com.zalterix.sdk.live.tv.ui.waiting.activity.LiveWaitingActivity;
import com.zalterix.sdk.live.tv.ui.widget.flip.FlipCompatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;

/** The flip clock's digits: days (3), hours, minutes and seconds (2 each) left until the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveWaitingFragmentTest {
    private static final int[] DIGITS = {R.id.day_hundred, R.id.day_high, R.id.day_low, R.id.hour_high,
            R.id.hour_low, R.id.min_high, R.id.min_low, R.id.sec_high, R.id.sec_low};

    private final TvHost host = new TvHost();

    @Test
    public void countdownDigits() {
        // 123 days 04:56:59.5 ahead; the seconds absorb the time the screen takes to open.
        Activity room = open((((123 * 24 + 4) * 60 + 56) * 60 + 59) * 1000L + 500);
        String shown = digits(room);
        assertTrue(shown, shown.matches("1230456[0-5][0-9]"));
        assertTrue(room.findViewById(R.id.day_hundred_layout).isShown());
        // The next flip shows one second less.
        String next = shown;
        for (int i = 0; i < 40 && next.equals(shown); i++) {
            host.settle(50);
            next = digits(room);
        }
        assertEquals(Long.parseLong(shown) - 1, Long.parseLong(next));

        // Under 100 days the hundreds digit hides; at zero the clock gives way to the entry button.
        room = open(20500);
        assertTrue(digits(room).matches("0000000[0-2][0-9]"));
        assertFalse(room.findViewById(R.id.day_hundred_layout).isShown());
        assertFalse(room.findViewById(R.id.entry_live_tv).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(room.findViewById(R.id.time_flip_layout).isShown());
        assertTrue(room.findViewById(R.id.entry_live_tv).isFocused());
    }

    /** Opens the waiting room of a session without a room id (so no status is asked) starting in ms. */
    private Activity open(long ms) {
        ViewCodeSessionInfo info = new ViewCodeSessionInfo();
        info.setSessionStartTimeTs(new Date().getTime() + ms);
        info.setSessionEndTimeTs(info.getSessionStartTimeTs() + 3600000);
        return host.start(LiveWaitingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveWaitingActivity.class).putExtra(LiveWaitingActivity.KEY_SESSION_INFO, info));
    }

    private static String digits(Activity room) {
        StringBuilder shown = new StringBuilder();
        for (int id : DIGITS) shown.append(((FlipCompatView) room.findViewById(id)).getCurrentValue());
        return shown.toString();
    }
}
