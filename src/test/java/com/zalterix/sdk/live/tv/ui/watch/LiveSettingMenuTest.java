/*
 * Plays room 1001 while a media info provider records every data source the shadow player is asked
 * about, then uses remote keys on the settings menu and checks the last recorded source after each
 * switch. It expects the first line with l1.flv at start, l0.flv on the same line after a quality
 * change, and l0.flv on the second line after a line change. The comments item then hides and
 * shows the message view, with its label changing between the two states.
 */
package com.zalterix.sdk.live.tv.ui.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom;
import com.zalterix.sdk.live.tv.logic.manager.ActivityRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** MENU on the live screen switches rate, line and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveSettingMenuTest {
    /**
     * Base URLs of the two lines; the quality file name (l1.flv or l0.flv) is appended to them.
     */
    private static final String LINE_A = "https://stream.live-sdk.example/1001/";
    private static final String LINE_B = "https://stream2.live-sdk.example/1001/";

    private static void key(TvHost host, String key) {
        host.press(key);
        host.settle(100);
    }

    @Test
    public void menuSwitchesRateLineAndComments() {
        TvHost host = new TvHost();
        List<DataSource> played = new ArrayList<>();
        // Each prepared source is recorded, and its media reports a 24-hour duration with 1000 ms
        // of preparation, so playback does not complete during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 1000);
        });
        LiveRoom room = new LiveRoom();
        room.setRoomId("1001");
        room.setPlayPwd("1234");
        host.start(LiveTVActivity.class, ActivityRouter.INSTANCE.createTVIntent(RuntimeEnvironment.getApplication(), room, null));
        Activity live = host.settle(1000);
        // Waits for at most 40 × 500 ms for the first source, then 2 s more so the start-up source
        // is the last one recorded before it is checked.
        for (int i = 0; i < 40 && played.isEmpty(); i++) {
            host.settle(500);
        }
        host.settle(2000);
        // The last element is the one checked, because each switch appends the source the player
        // opens next.
        assertEquals(DataSource.toDataSource(LINE_A + "l1.flv"), played.get(played.size() - 1));

        key(host, "MENU");
        assertTrue(TvHost.visibleTexts(live).containsAll(List.of("Quality", "Line", "Comments", "HD", "SD", "Smooth")));
        // In the Quality row, LEFT then OK picks the option that plays l0.flv; the menu closes and
        // the switching tip shows.
        key(host, "DPAD_LEFT");
        key(host, "DPAD_CENTER");
        assertTrue(TvHost.visibleTexts(live).contains("Switching the video quality…"));
        assertFalse(TvHost.visibleTexts(live).contains("Quality"));
        host.settle(2000);
        assertEquals(DataSource.toDataSource(LINE_A + "l0.flv"), played.get(played.size() - 1));

        key(host, "MENU");
        // DOWN moves to the Line row, and RIGHT picks the second line.
        key(host, "DPAD_DOWN");
        key(host, "DPAD_RIGHT");
        key(host, "DPAD_CENTER");
        assertTrue(TvHost.visibleTexts(live).contains("Switching the line…"));
        host.settle(2000);
        assertEquals(DataSource.toDataSource(LINE_B + "l0.flv"), played.get(played.size() - 1));

        View msgs = live.findViewById(R.id.msgs_view);
        key(host, "MENU");
        // Two DOWNs reach the Comments row, whose label reads Hide comments while comments are
        // visible.
        key(host, "DPAD_DOWN");
        key(host, "DPAD_DOWN");
        assertTrue(TvHost.visibleTexts(live).contains("Hide comments"));
        key(host, "DPAD_CENTER");
        assertEquals(View.GONE, msgs.getVisibility());
        key(host, "MENU");
        // When the menu is opened again, one UP brings up the Comments item, now labelled Show
        // comments, and OK makes the message view visible again.
        key(host, "DPAD_UP");
        assertTrue(TvHost.visibleTexts(live).contains("Show comments"));
        key(host, "DPAD_CENTER");
        assertEquals(View.VISIBLE, msgs.getVisibility());
    }
}
