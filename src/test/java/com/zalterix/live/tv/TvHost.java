package com.zalterix.live.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part for tests and the launcher: opens the activities the app starts, lets the main
 * looper and the HTTP threads run, plays every stream URL, sends remote keys, reads the screen.
 */
public class TvHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Every activity opened here, so that the next test starts without the last one's screens. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Destroys what an earlier test left open, so its presenters hear no later events. */
    static void closeLeftovers() {
        for (ActivityController<? extends Activity> c : opened) {
            if (c.get().isDestroyed()) continue;
            try {
                c.pause().stop();
            } catch (RuntimeException ignored) {
                // already paused or stopped
            }
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // the screen's own teardown failed; it is gone all the same
            }
        }
        opened.clear();
    }

    public TvHost() {
        // Every URL the player is given plays: 1 s to prepare, then a day-long stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 1000));
        // A remote control, not a touch screen: focus shows and keys move it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = focus(Robolectric.buildActivity(cls, intent).setup());
        stack.add(controller);
        opened.add(controller);
        return controller.get();
    }

    /** Gives the window focus; when frames follow the clock, the first frame must attach the window before. */
    private static <T extends Activity> ActivityController<T> focus(ActivityController<T> controller) {
        if (ShadowChoreographer.isPaused()) shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        return controller.windowFocusChanged(true);
    }

    /** The activity on top, after opening what the app started and dropping what it finished. */
    public Activity current() {
        Intent next;
        // An intent for another app (permission screen, installer) stays for the test to read.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && next.getComponent() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> c = focus(Robolectric.buildActivity(cls, next).setup());
                stack.add(c);
                opened.add(c);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                if (!activity.isDestroyed()) stack.get(i).pause().stop().destroy();
                stack.remove(i);
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for ms of app time while giving the HTTP threads real time to answer. */
    public Activity settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            current();
        }
        return current();
    }

    /** Sends one remote key (a KeyEvent name without KEYCODE_, e.g. DPAD_CENTER) to the top activity. */
    public void press(String key) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
        Activity activity = current();
        activity.getWindow().injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.getWindow().injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Sends a request to the stub server (its control paths act as the other people in the room). */
    public static String call(String method, String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + HostApp.server.port() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    /** Draws the activity's window into a PNG (needs native graphics mode). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
