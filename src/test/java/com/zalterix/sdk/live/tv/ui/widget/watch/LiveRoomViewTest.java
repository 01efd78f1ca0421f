/*
 * Drives the live screen of room 1001 through a TvHost, which runs the app's time forward in steps
 * with settle and reaches a control endpoint with call to post messages, notices and mute changes
 * into the room and to read its message log back. openLiveScreen starts the screen and waits for
 * the join notice. The chat test then posts messages and samples the three message lines with
 * watch. leave finishes whatever screen a test left open, so a test that finishes the screen
 * itself clears live first.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.chat.util.LiveSendMessageHelper;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom;
import com.zalterix.sdk.live.tv.logic.manager.ActivityRouter;
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager;
import com.zalterix.sdk.live.tv.ui.watch.LiveTVActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.LinkedHashSet;
import java.util.Set;

/** Live chat and the room notice on the live screen of LIVE1 (room 1001). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveRoomViewTest {
    private final TvHost host = new TvHost();
    /**
     * Set by each test; leave finishes it only while it is non-null.
     */
    private Activity live;

    public interface Check {
        /**
         * May throw because checks often query the control endpoint.
         */
        boolean done() throws Exception;
    }

    /** Lets the app run (up to 20 s of its time) until the check holds. */
    public static void waitFor(TvHost host, Check check) throws Exception {
        // At most 80 rounds of 250 ms, which is 20 s of app time. When time runs out the loop
        // simply ends without failing, so callers assert the condition again afterwards.
        for (int i = 0; i < 80 && !check.done(); i++) {
            host.settle(250);
        }
    }

    /** Opens the live screen as the waiting room does and waits until the app's join notice reached the room. */
    public static Activity openLiveScreen(TvHost host) throws Exception {
        // Cleared first so the screen starts from empty live info.
        LiveInfoManager.INSTANCE.clear();
        LiveRoom room = new LiveRoom();
        room.setRoomId("1001");
        room.setPlayPwd("81aaec388138a8a2b5d0e79943c660c6"); // the playPasswordHash of the session info
        host.start(LiveTVActivity.class, ActivityRouter.INSTANCE.createTVIntent(RuntimeEnvironment.getApplication(), room, null));
        // The app has joined the chat once its join notice shows up in the room's message log.
        waitFor(host, () -> TvHost.call("GET", "/control/rooms/1001/messages", null).contains("joinStatus"));
        // Frames follow the clock from here, so scrolling and animations run at their real pace.
        ShadowChoreographer.setPaused(true);
        // settle returns the running activity, which becomes the screen handed back to the test.
        return host.settle(1500);
    }

    @After
    public void leave() {
        if (live != null) {
            live.finish();
            host.settle(500);
        }
    }

    /** The texts that scrolled through the message lines while the app ran for ms. */
    private Set<String> watch(ViewGroup[] lines, long ms) {
        // Keeps the first-seen order and drops repeats, so a message visible in many samples is
        // listed once.
        Set<String> seen = new LinkedHashSet<>();
        // Samples every 250 ms; 12000 ms gives 48 samples. A text that appears and goes between
        // two samples is not seen.
        for (long t = 0; t < ms; t += 250) {
            host.settle(250);
            for (ViewGroup line : lines) {
                for (int i = 0; i < line.getChildCount(); i++) {
                    // Each child of a line must hold a TextView with id tv_msg, or the cast fails.
                    seen.add(((TextView) line.getChildAt(i).findViewById(R.id.tv_msg)).getText().toString());
                }
            }
        }
        return seen;
    }

    private static void post(String objectName, String content) throws Exception {
        // objectName is quoted here, but content is inserted as raw JSON and must already be a
        // JSON object. The sender is always Bob.
        TvHost.call("POST", "/control/rooms/1001/messages",
                "{\"userId\":\"u-bob\",\"userName\":\"Bob\",\"objectName\":\"" + objectName + "\",\"content\":" + content + "}");
    }

    @Test
    public void chatFromOthersAndSelfScrollsAcrossThreeLines() throws Exception {
        live = openLiveScreen(host);
        String joined = TvHost.call("GET", "/control/rooms/1001/messages", null);
        assertTrue(joined, joined.contains("RC:InfoNtf") && joined.contains("joined the room"));

        post("RC:TxtMsg", "{\"content\":\"hello all\"}");
        post("LIVE:QuestionMsg", "{\"content\":\"when is the demo?\"}");
        post("LIVE:OfficialMsg", "{\"content\":\"slides are online\"}");
        post("LIVE:GiftMsg", "{\"giftId\":\"g1\",\"giftName\":\"Rose\",\"quantity\":3}");
        post("RC:InfoNtf", "{\"message\":{\"type\":0},\"extra\":{\"zhiboMessageType\":\"ZHIBO:COMMAND\"}}");
        TvHost.call("POST", "/control/rooms/1001/speaking", "{\"speak\":0}");
        // The app's own message goes through its send helper, not the control endpoint. Only the
        // ": my own words" part of its line is checked below.
        LiveSendMessageHelper.INSTANCE.sendTextMessage("my own words");

        View gift = live.findViewById(R.id.gift_layout_upper);
        ViewGroup[] lines = {live.findViewById(R.id.msg_container_1), live.findViewById(R.id.msg_container_2),
                live.findViewById(R.id.msg_container_3)};
        // The gift panel appearing shows that the posted messages have been received.
        waitFor(host, () -> gift.getVisibility() == View.VISIBLE);
        for (ViewGroup line : lines) {
            assertTrue(line.getChildCount() > 0);
        }
        String seen = String.join("\n", watch(lines, 12000));
        // Question and official messages use a full-width colon, plain chat an ASCII colon and
        // space; the match is exact.
        for (String text : new String[]{"Bob: hello all", "Bob：when is the demo?", "Bob：slides are online",
                "Bob sent Rose ×3", "[Notice] Sign-in has started", "[Notice] The chat is muted for everyone",
                ": my own words"}) {
            assertTrue(text + " in " + seen, seen.contains(text));
        }
        // The app's own join notice is sent but not shown.
        assertFalse(seen, seen.contains("joined the room"));
        // The gift slid in, stayed and faded out again.
        assertEquals(View.INVISIBLE, gift.getVisibility());

        live.finish();
        // Cleared so leave does not finish the screen a second time.
        live = null;
        waitFor(host, () -> TvHost.call("GET", "/control/rooms/1001/messages", null).contains("left the room"));
        // Checked again because waitFor gives up silently.
        assertTrue(TvHost.call("GET", "/control/rooms/1001/messages", null).contains("left the room"));
    }

    @Test
    public void latestNoticeShowsOnEntryAndWhenPushedAndOkHidesIt() throws Exception {
        live = openLiveScreen(host);
        waitFor(host, () -> TvHost.visibleTexts(live).contains("Welcome! Questions are answered after the talk."));
        assertTrue(TvHost.visibleTexts(live).contains("Welcome! Questions are answered after the talk."));

        // A pushed notice replaces the one shown on entry.
        TvHost.call("POST", "/control/rooms/1001/notice", "{\"content\":\"Break until 10:30\"}");
        waitFor(host, () -> TvHost.visibleTexts(live).contains("Break until 10:30"));
        assertTrue(TvHost.visibleTexts(live).contains("Break until 10:30"));

        // The centre key acts as OK on the notice; settle returns the activity whose texts are
        // read.
        host.press("DPAD_CENTER");
        assertFalse(TvHost.visibleTexts(host.settle(250)).contains("Break until 10:30"));
    }
}
