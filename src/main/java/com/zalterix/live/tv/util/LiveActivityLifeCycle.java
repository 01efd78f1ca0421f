/*
 * Writes each activity lifecycle callback to the debug log, tagged with the activity's simple
 * class name and prefixed "[Lifecycle]". Every override forwards to the one private log helper
 * with the name of the matching method, so each event gives one line. No state is kept, so the
 * lines follow whatever order the framework reports the callbacks in.
 */
package com.zalterix.live.tv.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs every activity lifecycle callback under the activity's simple name, as LiveTVBaseFragment
 * does for fragments. The activity stack itself is kept by LiveActivityStack.
 */
public class LiveActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    /**
     * The tag is only the simple name, so activity classes in different packages that share a
     * simple name also share a tag.
     */
    private static void log(Activity activity, String lifecycleStr) {
        Log.d(activity.getClass().getSimpleName(), "[Lifecycle] " + lifecycleStr);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "onCreate()");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "onStart()");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "onResume()");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "onPause()");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "onStop()");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(activity, "onSaveInstanceState()");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "onDestroy()");
    }
}
