package com.zalterix.live.tv;

import android.app.Activity;

import com.zalterix.live.tv.ui.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;

/**
 * Runs the app in its host, Robolectric, on a TV-sized screen:
 * mvn test -Dtest=LiveTvLauncher -Dkeys="A B C 1 2 DPAD_CENTER". Starts the stub server, boots
 * LiveTvApp and LoadingActivity, waits for the next screen, sends each key, and after each step prints the top activity and its
 * visible texts and writes target/screens/NN.png. The word PAUSE among the keys waits ten seconds, in which the
 * app's clock runs at about real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTvLauncher {

    @Test
    public void run() throws Exception {
        TvHost host = new TvHost();
        // Frames follow the app's clock, so chat bullets and the gift animation move at their own pace.
        ShadowChoreographer.setPaused(true);
        System.out.println("stub server on port " + HostApp.server.port());
        host.start(LoadingActivity.class, null);
        show(host, 0, "start", 0);
        show(host, 1, "wait", 6000);
        String keys = System.getProperty("keys", "").trim();
        int step = 2;
        for (String key : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
            if (key.equals("PAUSE")) {
                // Ten seconds of real time, with the app's clock at about the same pace, e.g. for curl
                // against the stub server's /control/ paths.
                for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                    host.settle(50);
                    Thread.sleep(45);
                }
            } else {
                host.press(key);
            }
            show(host, step++, key, 6000);
        }
    }

    private static void show(TvHost host, int step, String what, long ms) throws Exception {
        Activity activity = host.settle(ms);
        if (activity == null) {
            System.out.println("[" + step + "] " + what + ": no activity left");
            return;
        }
        System.out.println("[" + step + "] " + what + ": " + activity.getClass().getSimpleName()
                + " " + TvHost.visibleTexts(activity));
        TvHost.screenshot(activity, new File(String.format("target/screens/%02d.png", step)));
    }
}
