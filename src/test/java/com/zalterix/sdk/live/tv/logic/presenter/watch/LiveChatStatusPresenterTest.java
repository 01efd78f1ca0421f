/*
 * Opens the live screen, then asks TvHost's control path to report the signed-in user as present
 * on another device in room 1001. The screen must show the offline prompt, and a
 * ClientOfflineEvent must name that device. Pressing the centre key must rejoin. The room's
 * messages then hold a second join notice, the prompt is gone, and the room listing has the user
 * id but not the other device. leave() unregisters and closes the screen so later tests start
 * without it.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate;
import com.zalterix.sdk.live.tv.logic.event.ClientOfflineEvent;
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager;
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveRoomViewTest;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The same user joining from another device takes the chat; OK on the offline view rejoins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveChatStatusPresenterTest {
    /**
     * The exact text the offline view shows; the waits poll the screen's visible texts for it.
     */
    private static final String OFFLINE = "You are watching on another device. Press OK to watch here.";
    private final TvHost host = new TvHost();
    private String offlineInfo;
    private Activity live;

    @Subscribe
    public void onOffline(ClientOfflineEvent event) {
        // The event's data is the text that will be checked against the expected device sentence.
        offlineInfo = event.getData();
    }

    @After
    public void leave() {
        EventDelegate.unregister(this);
        if (live != null) {
            live.finish();
            // Settling after finish lets the screen close fully before the next test runs.
            host.settle(500);
        }
    }

    @Test
    public void sameUserElsewhereShowsOfflineViewAndOkRejoins() throws Exception {
        live = LiveRoomViewTest.openLiveScreen(host);
        EventDelegate.register(this);
        String uid = LiveInfoManager.INSTANCE.getLiveUser().getUserId();

        // The device name "Phone X" sent here is what comes back inside the offline event text.
        TvHost.call("POST", "/control/users/" + uid + "/elsewhere", "{\"roomId\":\"1001\",\"clientDevice\":\"Phone X\"}");
        LiveRoomViewTest.waitFor(host, () -> TvHost.visibleTexts(live).contains(OFFLINE));
        assertTrue(TvHost.visibleTexts(live).toString(), TvHost.visibleTexts(live).contains(OFFLINE));
        assertEquals("You are now watching on another device (Phone X).", offlineInfo);

        host.press("DPAD_CENTER");
        // Two joins means the first join plus the rejoin, and the prompt must also be gone before
        // the check.
        LiveRoomViewTest.waitFor(host, () -> joins() == 2 && !TvHost.visibleTexts(live).contains(OFFLINE));
        assertEquals(2, joins());
        assertFalse(TvHost.visibleTexts(live).contains(OFFLINE));
        String room = TvHost.call("GET", "/control/rooms/1001", null);
        // The room listing is the failure message, so a failed check shows what the room held.
        assertTrue(room, room.contains(uid) && !room.contains("Phone X"));
    }

    /** The app's join notices in the chat room (the other device's says only "joined"). */
    private static int joins() throws Exception {
        // A limit of -1 keeps a trailing empty piece, so pieces minus one counts every occurrence.
        // For example, "a joined the room b joined the room" splits into 3 pieces, giving 2 joins.
        return TvHost.call("GET", "/control/rooms/1001/messages", null).split("joined the room", -1).length - 1;
    }
}
