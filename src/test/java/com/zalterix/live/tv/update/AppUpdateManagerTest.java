package com.zalterix.live.tv.update;

import static com.zalterix.live.tv.constant.PermissionConstants.PERMISSION_SD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.TvHost;
import com.zalterix.live.tv.ui.LiveTvPermissionBaseActivity;
import com.zalterix.live.tv.ui.LoadingActivity;
import com.zalterix.sdk.live.tv.ui.authorize.activity.AuthorizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class AppUpdateManagerTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** A newer build is offered; confirm asks for storage, downloads with progress, refuses the unsigned file. */
    @Test
    public void newerBuildDownloadsAndRefusesUnsignedFile() throws Exception {
        TvHost.call("POST", "/control/update", "{\"versionCode\":2}");
        TvHost host = new TvHost();
        LoadingActivity loading = host.start(LoadingActivity.class, null);
        MaterialDialog offer = (MaterialDialog) waitForDialog(host, null);
        assertEquals("New version available", offer.getTitleView().getText().toString());
        assertTrue(offer.getContentView().getText().toString().endsWith("Faster start and clearer chat."));

        offer.getActionButton(DialogAction.NEGATIVE).performClick(); // the right button: update
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        assertEquals(PERMISSION_SD, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // The system's permission screen has no component the host could open: the person allows both.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        loading.onRequestPermissionsResult(PERMISSION_SD, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        AlertDialog failed = (AlertDialog) waitForDialog(host, offer);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1); // shown, then hidden
        assertEquals("Downloading the update\u2026", shadowOf(progress).getMessage().toString());
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals("Download failed", shadowOf(failed).getTitle().toString());
        assertEquals("Retry", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The placeholder file fails the signature check: it is deleted and the installer never opens.
        String[] left = new File(Environment.getExternalStorageDirectory(), "Download").list();
        assertEquals(0, left == null ? 0 : left.length);

        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Cancel: the app goes on
        assertEquals(AuthorizeActivity.class, host.settle(1000).getClass());
    }

    /**
     * The update check's timeout and the server's answer race; only the first counts. A timeout after
     * the offer is shown does not move on (only cancel does); a late answer, update or not, is dropped.
     */
    @Test
    public void firstOfTimeoutAndAnswerWins() throws Exception {
        TvHost host = new TvHost();
        Activity activity = Robolectric.buildActivity(LiveTvPermissionBaseActivity.class).setup().get();
        AtomicInteger done = new AtomicInteger();
        AppUpdateManager manager = AppUpdateManager.getInstance();
        TvHost.call("POST", "/control/update", "{\"versionCode\":2}");
        manager.start(activity, 1500, done::incrementAndGet);
        long started = System.currentTimeMillis();
        MaterialDialog offer = (MaterialDialog) waitForDialog(host, null);
        Thread.sleep(Math.max(0, started + 1700 - System.currentTimeMillis()));
        host.settle(100);
        assertEquals(0, done.get());
        assertTrue(offer.isShowing());
        offer.getActionButton(DialogAction.POSITIVE).performClick(); // the left button: cancel
        assertEquals(1, done.get());

        for (String offered : new String[]{"2", "1"}) {
            TvHost.call("POST", "/control/update", "{\"versionCode\":" + offered + "}");
            done.set(0);
            manager.start(activity, 1, done::incrementAndGet);
            Thread.sleep(100);
            assertEquals(1, done.get());
            host.settle(2000);
            assertEquals(1, done.get());
            assertSame(offer, ShadowDialog.getLatestDialog()); // no new offer
        }
    }

    /** Lets the app run until a dialog other than previous (and not a progress dialog) is the latest shown. */
    private static Dialog waitForDialog(TvHost host, Dialog previous) {
        for (int i = 0; i < 100; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != previous && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
            host.settle(100);
        }
        throw new AssertionError("no dialog after " + previous);
    }
}
