/*
 * Checks LiveAppUtils.stopServices, hasPermissions and requestPermissions against Robolectric
 * shadows. Two running services are registered, one under this process's pid and one under another
 * pid, and only the first may be stopped. hasPermissions is true for an empty list, and true for a
 * non-empty list only when every permission in it is granted. requestPermissions asks only when
 * handed an Activity, and passes the permissions and request code through unchanged.
 */
package com.zalterix.sdk.live.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Process;

import com.zalterix.live.tv.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

/** Ending the app stops this process's services (the exit itself would end the JVM); permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveAppUtilsTest {

    @Test
    public void servicesStopAndPermissionsAreCheckedAndAsked() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo mine = service(app, Process.myPid(), "Mine");
        ActivityManager.RunningServiceInfo other = service(app, Process.myPid() + 1, "Other");
        // The foreign service is listed first, so code that simply stopped the first entry would
        // fail.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(other, mine));
        // endApplication() = stopServices() then killProcessAndExit(), which would end this JVM.
        LiveAppUtils.stopServices();
        ShadowApplication shadowApp = shadowOf(app);
        // Stopped services are popped in order; the second pop is null, so the other-pid service
        // was never stopped.
        assertEquals(mine.service, shadowApp.getNextStoppedService().getComponent());
        assertNull(shadowApp.getNextStoppedService());

        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // With nothing to check, nothing is missing, so an empty array gives true.
        assertTrue(LiveAppUtils.hasPermissions(app, new String[0]));
        shadowApp.grantPermissions(Manifest.permission.CAMERA);
        // CAMERA alone is not enough: RECORD_AUDIO is still missing, so the answer is false.
        assertFalse(LiveAppUtils.hasPermissions(app, perms));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveAppUtils.requestPermissions(app, perms, 5); // not an activity: nothing is asked
        LiveAppUtils.requestPermissions(activity, perms, 7);
        // Request code 7 comes from the activity call; the permissions arrive in the order given.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowApp.grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(LiveAppUtils.hasPermissions(app, perms));
    }

    /**
     * Fills only pid and the service component, the two fields this test's stop check depends on.
     */
    private static ActivityManager.RunningServiceInfo service(Application app, int pid, String name) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.pid = pid;
        info.service = new ComponentName(app, "com.zalterix.live.tv." + name);
        return info;
    }
}
