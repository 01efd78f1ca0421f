/*
 * Drives LiveProfileActivity against the stub server as the host with token "zt-host-ada". It
 * loads the profile, edits four fields through their panels, and checks both the screen texts and
 * the profile the server stores. Next it picks a 300 x 200 picture in the avatar popup and expects
 * the uploaded avatar to be a square of the crop dimension. An unknown token then makes a save
 * fail, and logout is confirmed. Last, it reopens the screen and destroys it before a save's
 * answer is handled, expecting the server to keep the change.
 */
package com.zalterix.sdk.live.lib.business.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.sdk.live.lib.R;
import com.zalterix.sdk.live.lib.eventbus.login.EventLogout;
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import javax.imageio.ImageIO;

/** The profile loads; its fields and the avatar are edited and saved; logout is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveProfileActivityTest {
    private final TvHost host = new TvHost();

    /**
     * A plain GET with the token header; HttpURLConnection's getInputStream throws on an error
     * status, which fails the test.
     */
    private static InputStream get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("zhiboToken", token);
        return c.getInputStream();
    }

    /**
     * Reads the stored profile with the host token, whatever token the app holds at the time.
     * After the unknown-token save, this still shows the host's record.
     */
    private static JsonObject saved() throws Exception {
        String url = "http://127.0.0.1:" + HostApp.server.port() + "/v1/users/profile";
        return JsonParser.parseString(new String(get(url, "zt-host-ada").readAllBytes(), "UTF-8")).getAsJsonObject();
    }

    /**
     * The 500 ms of app time lets the save's answer come back and the screen update before the
     * next edit or assertion.
     */
    private void edit(Activity screen, int row, int panel, String text) {
        submit(screen, row, panel, text);
        host.settle(500);
    }

    /** Opens the row's panel, types the text and saves, without letting the app answer yet. */
    private static void submit(Activity screen, int row, int panel, String text) {
        // The panel and its field are looked up by id on each call. Username, nickname and
        // introduction share one content panel, while phone uses its own panel.
        screen.findViewById(row).performClick();
        ((EditText) screen.findViewById(panel).findViewById(R.id.edit_text_profile)).setText(text);
        screen.findViewById(panel).findViewById(R.id.edit_submit_profile).performClick();
    }

    @Test
    public void profileLoadsEditsSavesAndLogsOut() throws Exception {
        // Drops a sticky logout left by an earlier test, so the check near the end sees only the
        // one this screen posts.
        EventBus.getDefault().removeStickyEvent(EventLogout.class);
        // The stub server picks the profile by this token; saved() reads with the same value.
        TVHttpAPI.INSTANCE.setZhiboToken("zt-host-ada");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveProfileActivity.class)
                .putExtra(LiveProfileActivity.INTENT_KEY_IS_HOST, true)
                .putExtra(LiveProfileActivity.INTENT_KEY_ROOM_CODE, "LIVE1")
                .putExtra(LiveProfileActivity.INTENT_KEY_IS_SHOW_LOGOUT_BTN, true);
        Activity screen = host.start(LiveProfileActivity.class, intent);
        host.settle(500);
        // The loaded name, nickname and introduction must all be visible before any edit.
        assertTrue(TvHost.visibleTexts(screen).containsAll(List.of("Ada Lovell", "Ada Host", "Product lead.")));

        edit(screen, R.id.username_layout, R.id.profile_edit_content_layout, "Ada L.");
        edit(screen, R.id.nickname_layout, R.id.profile_edit_content_layout, "Ada");
        edit(screen, R.id.self_introduce_layout, R.id.profile_edit_content_layout, "Runs the briefing.");
        edit(screen, R.id.phone_layout, R.id.profile_edit_phone_layout, "5550199");
        assertTrue(TvHost.visibleTexts(screen).containsAll(List.of("Ada L.", "Ada", "Runs the briefing.", "5550199")));
        JsonObject profile = saved();
        assertEquals("Ada L.", profile.get("realName").getAsString());
        assertEquals("Ada", profile.get("nickName").getAsString());
        assertEquals("Runs the briefing.", profile.get("selfIntroduce").getAsString());
        assertEquals("5550199", profile.get("mobile").getAsString());

        // avatar: a 300 x 200 picture in Pictures, chosen in the popup, is cropped square and uploaded
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Only the size matters: 300 x 200 is not square, so the upload can pass only if the app
        // crops it.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "me.png"));
        screen.findViewById(R.id.avatar_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.photo_grid_profile);
        // Clicks grid position 0, expected to be me.png, the picture just written to Pictures.
        grid.performItemClick(null, 0, 0);
        host.settle(1000);
        String avatarUrl = saved().get("avatarUrl").getAsString();
        BufferedImage avatar = ImageIO.read(get(avatarUrl, ""));
        // Both sides must equal the crop-width dimension as resolved on this tvdpi screen, so the
        // wider source has ended square.
        int side = screen.getResources().getDimensionPixelSize(R.dimen.profile_avatar_crop_width_live_lib_yxtsdk);
        assertEquals(side, avatar.getWidth());
        assertEquals(side, avatar.getHeight());

        // a failed save shows the toast and keeps the panel open
        TVHttpAPI.INSTANCE.setZhiboToken("zt-unknown");
        // The server does not know this token, so the save fails: the toast shows, the panel stays
        // open, and saved(), still using the host token, finds "Ada".
        edit(screen, R.id.nickname_layout, R.id.profile_edit_content_layout, "Nobody");
        assertEquals("Could not save the change", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.profile_edit_content_layout).isShown());
        assertEquals("Ada", saved().get("nickName").getAsString());

        // Cancel closes the panel the failed save left open. The toolbar's right button then asks
        // to log out, and the dialog's NEGATIVE action is the one that goes on to log out.
        screen.findViewById(R.id.edit_cancel_profile).performClick();
        screen.findViewById(R.id.toolbar_right_profile).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The logout is posted as a sticky event, so it can still be read after the post.
        assertNotNull(EventBus.getDefault().getStickyEvent(EventLogout.class));
        assertTrue(screen.isFinishing());

        // a save answered after its screen has closed
        TVHttpAPI.INSTANCE.setZhiboToken("zt-host-ada");
        // The same intent reopens the screen, now back on the host token.
        Activity again = host.start(LiveProfileActivity.class, intent);
        host.settle(500);
        submit(again, R.id.nickname_layout, R.id.profile_edit_content_layout, "Ada B.");
        again.finish();
        // current() sees the finishing screen and destroys it before settle lets the save's answer
        // be handled.
        host.current(); // destroyed before the answer is handled
        host.settle(500);
        // The change still reaches the server although the screen that sent it is gone.
        assertEquals("Ada B.", saved().get("nickName").getAsString());
    }
}
