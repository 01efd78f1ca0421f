/*
 * Keeps app-wide activity state through lifecycle callbacks that init registers. Activities are
 * added to a list on create and removed on destroy. A counter goes up on start and down on stop.
 * getTopActivity and isBackground only read this state, so before init they see an empty list and
 * a zero count.
 */
package com.zalterix.sdk.live.lib.ui.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 页面栈：记录已创建的页面和处于前台（started）的页面数。
 */
object LiveActivityStack {

    private val activities = ArrayList<Activity>()
    /**
     * Goes from 0 to 1 when the first activity starts and back to 0 when the last started one
     * stops. isBackground tests it for <= 0.
     */
    private var startedCount = 0

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                startedCount++
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                startedCount--
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
        })
    }

    /** The most recently created activity that is not destroyed yet, or null. */
    fun getTopActivity(): Activity? = activities.lastOrNull()

    /** True while no activity of the app is started. */
    fun isBackground(): Boolean = startedCount <= 0
}
