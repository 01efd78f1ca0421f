/*
 * Runs the live screen against the stub server and provides the static helpers that the other live
 * tests import (close, hash, open, await, get). Each test opens a room with a password hash looked
 * up by watch code, waits until the newest ShadowMediaPlayer, captured by a create listener
 * installed before each test, is STARTED, and then uses control endpoints, broadcasts and key
 * presses. It checks status texts, the join queue, heartbeat and leave reports, network loss and
 * return, and back-key handling. Waits set a real-time deadline while advancing app time, because
 * status polls run on a Timer outside the main looper.
 */
package com.zalterix.sdk.live.tv.ui.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonParser;
import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom;
import com.zalterix.sdk.live.tv.logic.manager.ActivityRouter;
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager;
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveChatPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The live screen (LiveTVActivity) against the stub server: watching, status changes, network, keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveTVActivityTest {
    private final TvHost host = new TvHost();
    /**
     * Replaced on every MediaPlayer creation, so it holds the newest player; awaitPlaying compares
     * against an older one to tell when a new player has started.
     */
    private ShadowMediaPlayer player;

    @Before
    public void clear() {
        // With no stored user, each test starts by having the screen obtain one.
        LiveInfoManager.INSTANCE.clear();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    @After
    public void leave() {
        close(host);
    }

    /** Lets requests in flight land (for a second), then closes the screen, so none reaches the next test. */
    public static void close(TvHost host) {
        // Keeps advancing app time in 100 ms steps for one second of real time, so background
        // responses that arrive in that time are delivered before the screen goes.
        for (long end = System.nanoTime() + 1_000_000_000L; System.nanoTime() < end; ) {
            host.settle(100);
        }
        Activity a = host.current();
        // Settling after finish lets the closing callbacks run before the next test.
        if (a != null) {
            a.finish();
            host.settle(100);
        }
    }

    /** The password hash the waiting room gets with the session info of a watch code. */
    public static String hash(String watchCode) throws Exception {
        String info = TvHost.call("GET", "/v1/zhibo/rooms/watchcodes/" + watchCode + "/sessioninfo", null);
        // Reads playPasswordHash from the session info the stub server returns for the watch code.
        return JsonParser.parseString(info).getAsJsonObject().get("playPasswordHash").getAsString();
    }

    /** Opens the live screen as the waiting room does (no user yet). */
    public static Activity open(TvHost host, String roomId, String pwd) {
        LiveRoom room = new LiveRoom();
        room.setRoomId(roomId);
        room.setPlayPwd(pwd);
        // The router builds the intent with a null third argument, as the waiting room does for a
        // room without a session.
        Intent intent = ActivityRouter.INSTANCE.createTVIntent(RuntimeEnvironment.getApplication(), room, null);
        return host.start(LiveTVActivity.class, intent);
    }

    /** Runs app time until the condition holds, within realMs of real time (status polls run on a Timer). */
    public static void await(TvHost host, BooleanSupplier condition, long realMs) {
        // realMs is converted to nanoseconds (8000 → 8,000,000,000). The check comes before each
        // 100 ms step, so the test fails on the first check after the deadline passes.
        long end = System.nanoTime() + realMs * 1_000_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            host.settle(100);
        }
    }

    public static String get(String path) {
        try {
            return TvHost.call("GET", path, null);
        } catch (Exception e) {
            // A BooleanSupplier cannot throw checked exceptions, so failures are rethrown
            // unchecked for use inside await lambdas.
            throw new IllegalStateException(e);
        }
    }

    private boolean shows(Activity a, int stringId) {
        // Needs an exact match with one visible text; a partial match does not count.
        return TvHost.visibleTexts(a).contains(a.getString(stringId));
    }

    private Activity watch1001() throws Exception {
        Activity live = open(host, "1001", hash("LIVE1"));
        awaitPlaying(null);
        return live;
    }

    /** Waits until a player other than the given one plays. */
    private void awaitPlaying(ShadowMediaPlayer old) {
        // Passing null accepts the first player. Passing a player accepts only a newer one, which
        // shows that the stream was opened again.
        await(host, () -> player != null && player != old && player.getState() == ShadowMediaPlayer.State.STARTED, 8000);
    }

    @Test
    public void watchesAfterPollingAndQueue() throws Exception {
        // Filling room 1002, which holds one user, makes the join wait in the queue.
        TvHost.call("POST", "/control/rooms/1002/fill", "{}"); // capacity 1: someone else is in
        Activity live = open(host, "1002", hash("SOON2"));
        host.settle(500);
        assertTrue(shows(live, R.string.status_init_live)); // not started yet: the status is polled
        String user = LiveInfoManager.INSTANCE.getLiveUser().getUserId();
        // No user was stored, so the screen created an anonymous one with the anon- prefix.
        assertTrue(user.startsWith("anon-"));

        TvHost.call("POST", "/control/rooms/1002/status", "{\"status\":\"living\"}");
        // Once the room is living, the user appears alone in its queue; emptying the room then
        // lets the queued join go through.
        await(host, () -> get("/control/rooms/1002").contains("\"queue\":[\"" + user + "\"]"), 8000);
        TvHost.call("POST", "/control/rooms/1002/empty", "{}");
        awaitPlaying(null);
        assertEquals(DataSource.toDataSource("https://stream.live-sdk.example/1002/l1.flv"), player.getDataSource());
        host.settle(1000);
        assertFalse(shows(live, R.string.status_init_live));
        // After playback starts, an elapsed-time text in hh:mm:ss form is on screen.
        assertTrue(TvHost.visibleTexts(live).stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d")));

        Field f = LiveTVActivity.class.getDeclaredField("chatPresenter");
        f.setAccessible(true);
        ((LiveChatPresenter) f.get(live)).new HeartBeatTimerTask().run(); // the 3-minute tick
        await(host, () -> get("/control/heartbeats").contains("\"count\":1"), 8000);
        String beats = get("/control/heartbeats");
        // The server has counted one heartbeat, sent by this anonymous user and recognised as
        // known.
        assertTrue(beats, beats.contains("\"count\":1") && beats.contains("\"userId\":\"" + user + "\",\"known\":true"));

        host.press("BACK");
        // The first BACK shows the exit tip and the second, within its window, leaves the screen;
        // the leave is reported once for this user.
        host.press("BACK");
        await(host, () -> get("/control/leaves").contains("\"count\":1"), 8000);
        String leaves = get("/control/leaves");
        assertTrue(leaves, leaves.contains("\"count\":1") && leaves.contains("\"userId\":\"" + user + "\",\"known\":true"));
    }

    /** The host changes the room status and then posts a notice; the notice on screen shows both arrived. */
    private void hostSets(Activity live, String status, String notice) throws Exception {
        // The status is set before the notice is posted, so seeing the notice on screen means the
        // status change was already delivered.
        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"" + status + "\"}");
        TvHost.call("POST", "/control/rooms/1001/notice", "{\"content\":\"" + notice + "\"}");
        await(host, () -> TvHost.visibleTexts(live).contains(notice), 8000);
    }

    @Test
    public void statusChangesFromChatAndPlayer() throws Exception {
        Activity live = watch1001();
        ShadowMediaPlayer before = player;
        TvHost.call("POST", "/control/rooms/1001/host", "{\"hostId\":\"host-ben\"}");
        // A host change shows the switching text, and the screen rejoins with a new player.
        await(host, () -> shows(live, R.string.status_switching_pusher_live), 8000);
        awaitPlaying(before); // rejoined
        assertFalse(shows(live, R.string.status_switching_pusher_live));

        hostSets(live, "paused", "Short break");
        // Once the status is paused, a player error leads to the paused text instead of a retry of
        // the stream.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // the stream breaks off
        await(host, () -> shows(live, R.string.status_paused_live), 8000);
        ShadowMediaPlayer paused = player;
        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"living\"}");
        // Setting the status back to living makes a player other than the paused one start.
        awaitPlaying(paused); // continue plays again
        assertFalse(shows(live, R.string.status_paused_live));

        hostSets(live, "finished", "Thanks for watching");
        // After the finished status, the stream's completion shows the completed text and the
        // screen reports one leave.
        player.invokeCompletionListener(); // the stream ends
        await(host, () -> shows(live, R.string.status_completed_live), 8000);
        await(host, () -> get("/control/leaves").contains("\"count\":1"), 8000);
    }

    @Test
    public void networkLossAndReturn() throws Exception {
        Activity live = watch1001();
        ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the connectivity broadcast makes the screen show the
        // disconnect text.
        shadowOf(cm).setActiveNetworkInfo(null);
        live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(300);
        assertTrue(shows(live, R.string.status_net_disconnect_live));

        ShadowMediaPlayer before = player;
        // A connected Wi-Fi network clears the disconnect text, and since the room is still living
        // a new player starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(300);
        assertFalse(shows(live, R.string.status_net_disconnect_live));
        awaitPlaying(before); // the refreshed status (living) plays the stream again
    }

    private void key(String name) {
        host.press(name);
        // A shorter settle than the other tests, enough to act on each key.
        host.settle(50);
    }

    @Test
    public void remoteKeys() throws Exception {
        Activity live = watch1001();
        ViewPager pager = live.findViewById(R.id.room_view_pager);
        String notice = "Welcome! Questions are answered after the talk.";
        await(host, () -> TvHost.visibleTexts(live).contains(notice), 3000);
        // While the stream plays, OK closes the notice that came with the room.
        key("DPAD_CENTER"); // playing: OK closes the notice
        assertFalse(TvHost.visibleTexts(live).contains(notice));
        key("DPAD_LEFT");
        // LEFT moves the pager to page 1 and RIGHT back to page 0.
        assertEquals(1, pager.getCurrentItem());
        key("DPAD_RIGHT");
        assertEquals(0, pager.getCurrentItem());

        key("MENU");
        assertTrue(live.findViewById(R.id.setting_layout).isShown());
        // With settings open, BACK only closes them: the screen stays open and no exit tip is
        // shown.
        key("BACK"); // closes the settings only
        assertFalse(live.findViewById(R.id.setting_layout).isShown());
        assertFalse(live.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        key("BACK");
        assertEquals(live.getString(R.string.tv_back_tip_live), ShadowToast.getTextOfLatestToast());
        // The exit window is measured in real time, so the test sleeps 2.1 s instead of advancing
        // the app clock.
        Thread.sleep(2100); // the window is real time
        ShadowToast.reset();
        // After the window has passed, BACK shows the tip again and does not close the screen; a
        // further BACK within the new window finishes it.
        key("BACK"); // more than 2 s later: only the tip again
        assertFalse(live.isFinishing());
        assertEquals(live.getString(R.string.tv_back_tip_live), ShadowToast.getTextOfLatestToast());
        key("BACK");
        assertTrue(live.isFinishing());
    }
}
