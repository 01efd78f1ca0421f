/*
 * Opens the waiting room with session info parsed from the stub server's watch-code endpoint and
 * checks what it shows for a session that starts later, one already live, and no session at all.
 * For the later session it expects the title, the start-end range, the host's name and uploaded
 * avatar, and the countdown with the entry button hidden, with the description appearing only
 * after MENU. For the live session it expects the entry button, a toast on MENU, and a
 * LiveTVActivity whose LiveRoom carries the room id and the session's password hash. The upload
 * helper posts a PNG through the file endpoint so the host has an avatar before SOON2's info is
 * fetched.
 */
package com.zalterix.sdk.live.tv.ui.waiting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.tv.R;
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom;
import com.zalterix.sdk.live.tv.logic.bean.viewcode.ViewCodeSessionInfo;
import com.zalterix.sdk.live.tv.logic.constant.LiveTvConstants;
import com.zalterix.sdk.live.tv.ui.watch.LiveTVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

/** The waiting room, opened with the session the watch code gave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveWaitingActivityTest {
    /**
     * Starts the screens and advances the app clock for this test instance.
     */
    private final TvHost host = new TvHost();

    @Test
    public void waitForSession() throws Exception {
        // SOON2 starts in an hour; its host has put up an avatar, so the details are complete.
        TvHost.call("POST", "/v1/rongyun/tokens", "{\"userId\":\"host-ben\",\"avatar\":\"" + upload() + "\"}");
        // Fetched after the avatar was registered, so the session info is read after that change.
        ViewCodeSessionInfo soon = session("SOON2");
        Activity room = open(soon);
        List<String> texts = TvHost.visibleTexts(room);
        // Both the screen and this check format in the JVM's default time zone, so the expected
        // "start ~ end" text matches whatever zone the test runs in.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertTrue(texts.toString(), texts.contains("Evening Workshop"));
        assertTrue(texts.contains(f.format(soon.getSessionStartTimeTs()) + " ~ " + f.format(soon.getSessionEndTimeTs())));
        assertTrue(texts.contains("Ben Host"));
        // The avatar view must not still hold the bundled default-head drawable, which means the
        // uploaded image was loaded in its place.
        assertNotEquals(R.drawable.icon_default_head_live_tv,
                shadowOf(((ImageView) room.findViewById(R.id.user_avatar)).getDrawable()).getCreatedFromResId());
        // A session that has not started shows the countdown and hides the entry button, and its
        // description stays hidden until MENU opens the detail panel.
        assertTrue(room.findViewById(R.id.time_flip_layout).isShown());
        assertFalse(room.findViewById(R.id.entry_live_tv).isShown());
        assertFalse(texts.contains("Hands-on session; starts in an hour."));
        host.press("MENU");
        host.settle(200);
        assertTrue(room.findViewById(R.id.detail_layout).isShown());
        assertTrue(TvHost.visibleTexts(room).contains("Hands-on session; starts in an hour."));

        // LIVE1 has started; its host has no avatar, so there are no details to show.
        ViewCodeSessionInfo live = session("LIVE1");
        room = open(live);
        // A started session drops the countdown and offers the entry text instead.
        assertFalse(room.findViewById(R.id.time_flip_layout).isShown());
        assertTrue(TvHost.visibleTexts(room).contains("Enter the live room"));
        host.press("MENU");
        host.settle(200);
        // With no details to show, MENU gives a toast and the detail panel stays hidden.
        assertEquals("No details for this session.", ShadowToast.getTextOfLatestToast());
        assertFalse(room.findViewById(R.id.detail_layout).isShown());
        host.press("DPAD_CENTER");
        Activity tv = host.settle(200);
        assertTrue(tv instanceof LiveTVActivity);
        // The room passed on is the serialized LiveRoom extra; its id and password must come from
        // the session's room and password hash.
        LiveRoom joined = (LiveRoom) tv.getIntent().getSerializableExtra(LiveTvConstants.INSTANCE.getINTENT_ROOM());
        assertEquals("1001", joined.getRoomId());
        assertEquals(live.getPlayPasswordHash(), joined.getPlayPwd());

        // opened without a session: nothing is shown
        room = open(null);
        // With a null session extra the title stays empty and no entry button is shown.
        assertEquals("", ((TextView) room.findViewById(R.id.live_title)).getText().toString());
        assertFalse(room.findViewById(R.id.entry_live_tv).isShown());
    }

    /**
     * Gson maps the sessioninfo JSON straight into ViewCodeSessionInfo, with the same fields the
     * screen reads.
     */
    private static ViewCodeSessionInfo session(String code) throws Exception {
        return new Gson().fromJson(TvHost.call("GET", "/v1/zhibo/rooms/watchcodes/" + code + "/sessioninfo", null),
                ViewCodeSessionInfo.class);
    }

    private Activity open(ViewCodeSessionInfo info) {
        host.start(LiveWaitingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveWaitingActivity.class)
                .putExtra(LiveWaitingActivity.KEY_SESSION_INFO, info));
        // One second of app time lets the screen load its data before the caller looks at it.
        return host.settle(1000);
    }

    /** Uploads a PNG to the server's file store as the host would; returns its URL. */
    private static String upload() throws Exception {
        // The multipart body holds one part named file, framed by the boundary b0 and closed with
        // "--b0--".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HostApp.server.port()
                + "/v1/files/avatar").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes("UTF-8"));
            // The path is relative to the working directory, so the test has to run from the
            // module root.
            out.write(Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/icon_default_head_live_tv.png")));
            out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
        }
        JsonObject file = new Gson().fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), JsonObject.class);
        // The URL is fileDomain and fileKey joined with no separator added between them.
        return file.get("fileDomain").getAsString() + file.get("fileKey").getAsString();
    }
}
