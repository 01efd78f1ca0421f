/*
 * Checks that LiveNotifier posts nothing while a live screen is started and in front, and posts a
 * notification with the given title and text once that screen has been paused and stopped. The
 * notification's content intent is then replayed into NotificationActivity, which must finish
 * itself and start LoadingActivity. Because the started-screen count is static, the test zeroes it
 * by reflection before building its own screen.
 */
package com.zalterix.sdk.live.lib.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalterix.live.tv.HostApp;
import com.zalterix.live.tv.ui.LoadingActivity;
import com.zalterix.sdk.live.lib.ui.activity.LiveActivityStack;
import com.zalterix.sdk.live.lib.ui.notifier.NotificationActivity;
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.List;

/** In the background a notification is posted; tapping it relaunches the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class LiveNotifierTest {

    @Test
    public void backgroundNotificationRelaunchesTheApp() throws Exception {
        // LiveActivityStack lives as long as the JVM and still counts the screens earlier tests left started.
        Field started = LiveActivityStack.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // The field is static, so setInt takes a null target; after this, only the screen built
        // below counts as started.
        started.setInt(null, 0);
        // The shadow records every posted notification, so size() and getAllNotifications() can be
        // checked without a real status bar.
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // setup() runs create, start and resume, so the screen is in front when the first send
        // happens.
        ActivityController<LiveTVBaseActivity> screen = Robolectric.buildActivity(LiveTVBaseActivity.class).setup();
        LiveNotifier.INSTANCE.sendNotification(new LiveNotifier.NotifierInfo("Briefing Room", "The host is live"));
        assertEquals(0, notifications.size()); // in the foreground nothing is posted

        // After pause and stop, no started screen is left, so the next send is handled as
        // background and must post.
        screen.pause().stop();
        LiveNotifier.INSTANCE.sendNotification(new LiveNotifier.NotifierInfo("Briefing Room", "The host is live"));
        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Briefing Room", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The host is live", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap opens NotificationActivity, which starts the app's launcher screen and closes
        screen.destroy();
        // getSavedIntent returns the Intent wrapped in the PendingIntent, so the tap can be
        // replayed straight into the activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // The activity has already called finish() during its own setup, because it only forwards
        // to the launcher screen.
        assertTrue(opened.isFinishing());
        // getNextStartedActivity pops the oldest intent the application started, which must name
        // LoadingActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
    }
}
