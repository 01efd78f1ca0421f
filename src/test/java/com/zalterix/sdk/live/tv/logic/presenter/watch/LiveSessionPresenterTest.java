/*
 * Drives a room join through the live screen against the stub server and checks how each outcome
 * is reported: a toast, a two-button dialog, a one-button dialog, a silent retry, or status
 * polling. Setup for the whole class writes a changed copy of the stub data with an extra one-user
 * room and publishes its path in a system property, which is cleared after the class. Before each
 * test the stored user is cleared and a create listener records the newest ShadowMediaPlayer, so a
 * STARTED player shows that playback began. The open, hash, await, get and close helpers come from
 * LiveTVActivityTest.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch;

import static com.zalterix.sdk.live.tv.ui.watch.LiveTVActivityTest.await;
import static com.zalterix.sdk.live.tv.ui.watch.LiveTVActivityTest.close;
import static com.zalterix.sdk.live.tv.ui.watch.LiveTVActivityTest.get;
import static com.zalterix.sdk.live.tv.ui.watch.LiveTVActivityTest.hash;
import static com.zalterix.sdk.live.tv.ui.watch.LiveTVActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser;
import com.zalterix.sdk.live.tv.logic.constant.RoomChangeStatus;
import com.zalterix.sdk.live.tv.logic.constant.RoomStatus;
import com.zalterix.sdk.live.tv.logic.constant.RoomStatusConverterKt;
import com.zalterix.sdk.live.tv.logic.http.UrlConfig;
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Joining a live room (LiveSessionPresenter through the live screen): errors, retries, room status codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveSessionPresenterTest {
    /**
     * Starts screens and advances the app clock; each test instance gets its own.
     */
    private final TvHost host = new TvHost();
    /**
     * Replaced on every MediaPlayer creation, so it holds the latest one; it stays null while the
     * screen has created no player since setup.
     */
    private ShadowMediaPlayer player;

    /** The stub data plus room 1005, a trial room that admits one user. */
    @BeforeClass
    public static void limitedRoom() throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                LiveSessionPresenterTest.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // The first room is deep-copied so that changing id, password and limit leaves the
        // original entry and its tests as they were.
        JsonObject room = data.getAsJsonArray("rooms").get(0).getAsJsonObject().deepCopy();
        room.addProperty("id", "1005");
        // An empty password and a limit of one mean a single queued user is enough to fill room
        // 1005.
        room.addProperty("playPassword", "");
        room.addProperty("userLimit", 1);
        data.getAsJsonArray("rooms").add(room);
        // The data goes to a temporary file deleted when the JVM exits, and its path is published
        // under the stubserver.data property.
        File file = File.createTempFile("stubdata", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.data", file.getPath());
    }

    @AfterClass
    public static void defaultData() {
        // Clearing the property lets later test classes run on the default stub data.
        System.clearProperty("stubserver.data");
    }

    @Before
    public void clear() {
        // Without a stored user the screen has to obtain one itself, which the last case of
        // joinErrors relies on.
        LiveInfoManager.INSTANCE.clear();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    @After
    public void leave() {
        close(host);
    }

    /**
     * Lets 500 ms of app time pass, then requires that the latest dialog is showing and that its
     * content text equals the given string resource.
     */
    private MaterialDialog dialogOf(Activity live, int stringId) {
        host.settle(500);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        assertEquals(live.getString(stringId), d.getContentView().getText().toString());
        return d;
    }

    /** The two-button dialog: the right button quits, the left one only closes it. */
    private void twoButtons(Activity live, int stringId, boolean right) {
        // right=true clicks NEGATIVE and expects the screen to finish; right=false clicks POSITIVE
        // and expects it to stay open.
        dialogOf(live, stringId).getActionButton(right ? DialogAction.NEGATIVE : DialogAction.POSITIVE).performClick();
        host.settle(100);
        assertEquals(right, live.isFinishing());
        // Finishing here keeps a screen that stays open in the left-button case from lingering
        // under the next open.
        live.finish();
    }

    private void oneButton(Activity live, int stringId) {
        dialogOf(live, stringId).getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(live.isFinishing());
    }

    /**
     * Binds port 0 to get a free port and closes the socket on leaving the try, so the URL names a
     * local port with no listener and requests are refused.
     */
    private static String deadRoot() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/v1/";
        }
    }

    @Test
    public void joinErrors() throws Exception {
        // A wrong password gives only a toast and a finished screen, with no dialog.
        Activity live = open(host, "1001", "0000");
        host.settle(500);
        assertEquals(live.getString(R.string.tv_room_pwd_invalid_live), ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());

        twoButtons(open(host, "1004", hash("EXPIR")), R.string.tv_room_expired_live, true);
        twoButtons(open(host, "9999", ""), R.string.tv_room_not_exist_live, false);
        // Queueing one user through the API fills room 1005, whose limit is one.
        TvHost.call("POST", "/v1/zhibo/rooms/1005/queuejoin", "{\"userId\":\"viewer-1\"}");
        twoButtons(open(host, "1005", ""), R.string.tv_room_not_exist_live, true); // full
        oneButton(open(host, "1003", hash("ENDED")), R.string.tv_room_status_invalid_live);

        // Set before opening, so the join is made with this user and no new one is fetched.
        LiveInfoManager.INSTANCE.setLiveUser(new LiveUser()); // a user without id: an unhandled error key
        oneButton(open(host, "1001", hash("LIVE1")), R.string.tv_http_failure_live);

        LiveInfoManager.INSTANCE.clear();
        // With no stored user and a refused root, the screen cannot obtain an anonymous user.
        UrlConfig.INSTANCE.setRootUrl(deadRoot()); // no anonymous user to be had
        oneButton(open(host, "1001", ""), R.string.tv_fetch_user_info_failure_live);
    }

    @Test
    public void unreachableJoinIsRetried() throws Exception {
        LiveUser user = new LiveUser();
        user.setUserId("viewer-1");
        user.setUserName("Vera Viewer");
        LiveInfoManager.INSTANCE.setLiveUser(user);
        UrlConfig.INSTANCE.setRootUrl(deadRoot());
        // After 3 s of app time with refused joins, there is still no dialog and the screen is
        // open, so the failure was retried without being reported.
        Activity live = open(host, "1001", hash("LIVE1"));
        host.settle(3000);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(live.isFinishing());
        // Once the real root is back, a retry gets through, playback starts and the server lists
        // viewer-1 in room 1001.
        UrlConfig.INSTANCE.setRootUrl(System.getProperty("live.api.url"));
        await(host, () -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED, 8000);
        assertTrue(get("/control/rooms/1001").contains("\"userId\":\"viewer-1\""));

        // a retry still waiting when the screen closes is not sent
        close(host);
        // A second user makes a join from this screen tell apart from the first one in the room
        // data.
        LiveUser other = new LiveUser();
        other.setUserId("viewer-2");
        LiveInfoManager.INSTANCE.setLiveUser(other);
        UrlConfig.INSTANCE.setRootUrl(deadRoot());
        Activity closing = open(host, "1001", hash("LIVE1"));
        // After 1.5 s at least one join has been refused and a retry is pending; the screen
        // finishes before the root is restored, and 3 s later viewer-2 must still be absent.
        host.settle(1500);
        closing.finish();
        host.current();
        UrlConfig.INSTANCE.setRootUrl(System.getProperty("live.api.url"));
        host.settle(3000);
        assertFalse(get("/control/rooms/1001").contains("\"userId\":\"viewer-2\""));
    }

    /** A status answer without an error key right after joining is polled again, as no answer is. */
    @Test
    public void statusWithoutErrorKeyIsPolled() throws Exception {
        LiveUser user = new LiveUser();
        user.setUserId("viewer-1");
        LiveInfoManager.INSTANCE.setLiveUser(user);
        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"paused\"}");
        String root = System.getProperty("live.api.url");
        UrlConfig.INSTANCE.setRootUrl(deadRoot());
        open(host, "1001", hash("LIVE1"));
        // The refused connection completes in real time, so the test sleeps before idling the main
        // looper to deliver the failure.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle(); // refused: the join is retried in 1 s
        UrlConfig.INSTANCE.setRootUrl(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the join goes out; the status request follows it
        UrlConfig.INSTANCE.setRootUrl(root.replace("/v1/", "/moved/v1/")); // 404 {"error":"unknown path"}
        host.settle(1000);
        // The status request got a 404 without the expected key, yet no player exists; the screen
        // only plays after a later poll finds the room living.
        assertNull(player);
        UrlConfig.INSTANCE.setRootUrl(root);
        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"living\"}");
        await(host, () -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED, 8000);
    }

    @Test
    public void roomStatusCodes() throws Exception {
        // Each push code maps to its room status, and an unknown code such as 0 maps to UNDEFINED.
        assertEquals(RoomStatus.LIVING, RoomStatusConverterKt.convertToRoomStatus(RoomChangeStatus.LIVE_CONTINUE));
        assertEquals(RoomStatus.PAUSED, RoomStatusConverterKt.convertToRoomStatus(RoomChangeStatus.LIVE_PAUSED));
        assertEquals(RoomStatus.FINISH, RoomStatusConverterKt.convertToRoomStatus(RoomChangeStatus.LIVE_FINISH));
        assertEquals(RoomStatus.UNDEFINED, RoomStatusConverterKt.convertToRoomStatus(0));

        // A paused room still accepts the join, but the screen shows the initial status text and
        // creates no player until the status turns living.
        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"paused\"}");
        Activity live = open(host, "1001", hash("LIVE1"));
        host.settle(1000); // joined, but paused: waits and polls
        assertTrue(TvHost.visibleTexts(live).contains(live.getString(R.string.status_init_live)));
        assertNull(player);
        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"living\"}");
        await(host, () -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED, 8000);

        TvHost.call("POST", "/control/rooms/1001/status", "{\"status\":\"started\"}"); // no push for this one
        // The player error is raised after a status change that comes with no push, and the screen
        // is expected to end up showing the paused text.
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        await(host, () -> TvHost.visibleTexts(live).contains(live.getString(R.string.status_paused_live)), 8000);
    }
}
