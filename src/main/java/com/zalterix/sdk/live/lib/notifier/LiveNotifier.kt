/*
 * Posts a system notification while the app is in the background, and can clear all posted ones.
 * init must run first, because it caches the NotificationManager; without it, sendNotification
 * builds the notification but posting is skipped on the null manager. sendNotification checks
 * LiveActivityStack.isBackground and the LiveLibManager context, creates the channel on Android O
 * and later, and builds the notification with sound, vibration and icons. It then posts it under
 * notifyID, which increments so that notifications stay separate. The large icon is decoded and
 * scaled once, then reused.
 */
package com.zalterix.sdk.live.lib.notifier

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.RingtoneManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.zalterix.sdk.live.lib.LiveLibManager
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.ui.activity.LiveActivityStack
import com.zalterix.sdk.live.lib.ui.notifier.NotificationActivity

/**
 * 消息提醒类，在应用处于后台时，自动发送系统消息通知
 */
object LiveNotifier {

    private val TAG = LiveNotifier::class.java.simpleName
    /**
     * Serves as both the notification id and the PendingIntent request code; it is advanced after
     * each post so later notifications do not replace earlier ones.
     */
    private var notifyID = 1010
    private var notificationManager: NotificationManager? = null
    private var packageName: String? = null
    private var largeIconBitmap: Bitmap? = null
    private var CHANNEL_ID = "YXT_LIVE_CHANNEL_ID"
    private var CHANNEL_NAME = "YXT_LIVE_CHANNEL_NAME"
    /**
     * A value of zero or less falls back to the application icon; largeIconID follows the same
     * rule.
     */
    var smallIconID = -1

    var largeIconID = -1

    fun init(appContext: Context) {
        notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        packageName = appContext.applicationInfo.packageName
        EventDelegate.register(object {})
    }

    /**
     * 重置通知，取消所有已经发送的通知
     */
    fun reset() {
        LiveLog.d("message", "notify cancel")
        notificationManager?.cancelAll()
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager?) {
        if (null != notificationManager) {
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every post leaves a single channel.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun getLargeIconBitmap(appContext: Context): Bitmap {
        if (null == largeIconBitmap) {
            val iconID = if (largeIconID > 0) largeIconID else appContext.applicationInfo.icon
            val originBitmap = BitmapFactory.decodeResource(appContext.resources, iconID)
            val largeIconWidth = appContext.resources.getDimensionPixelOffset(android.R.dimen.notification_large_icon_width)
            val largeIconHeight = appContext.resources.getDimension(android.R.dimen.notification_large_icon_height)
            // Each side is 60% of the platform large-icon size and is truncated, so a 64 px width
            // gives (64 * 0.6).toInt() = 38 px.
            val width = (largeIconWidth * 0.6).toInt()
            val height = (largeIconHeight * 0.6).toInt()
            // Adaptive, vector and other XML icons decode to null; they are drawn at that size instead.
            largeIconBitmap = if (originBitmap != null) Bitmap.createScaledBitmap(originBitmap, width, height, false)
                else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    val drawable = ContextCompat.getDrawable(appContext, iconID)!!
                    drawable.setBounds(0, 0, width, height)
                    drawable.draw(Canvas(it))
                }
        }
        // The bitmap is built on the first call and then reused, so changing largeIconID
        // afterwards has no effect.
        return largeIconBitmap!!
    }

    /**
     * 发送系统消息通知
     *
     * @param data 通知的内容，包括标题，内容等
     */
    fun sendNotification(data: NotifierInfo) {
        val appContext = LiveLibManager.getContext()
        // Nothing is posted while the app is in the foreground, or before LiveLibManager has a
        // context.
        if (LiveActivityStack.isBackground() && null != appContext) {
            LiveLog.d("message", "sendNotification begin")
            try {
                val mBuilder: NotificationCompat.Builder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotificationChannel(notificationManager)
                    mBuilder = NotificationCompat.Builder(appContext,CHANNEL_ID)
                }else{
                    mBuilder = NotificationCompat.Builder(appContext)
                }

                mBuilder.setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                // 设置小图标
                mBuilder.setSmallIcon(if (smallIconID > 0) smallIconID else appContext.applicationInfo.icon)
                mBuilder.setLargeIcon(getLargeIconBitmap(appContext))
                // 设置振动方式
                mBuilder.setVibrate(longArrayOf(0, 180, 80, 120))
                // 设置通知声音
                mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                // 设置通知的标题和内容
                mBuilder.setContentTitle(data.title)
                mBuilder.setTicker(data.content)
                mBuilder.setContentText(data.content)
                // 设置intent
                val msgIntent = Intent(appContext, NotificationActivity::class.java)
                // FLAG_UPDATE_CURRENT with a request code that changes per post gives each
                // notification its own PendingIntent, and every one opens NotificationActivity.
                val pendingIntent = PendingIntent.getActivity(appContext, notifyID, msgIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
                mBuilder.setContentIntent(pendingIntent)
                // 发送通知
                val notification = mBuilder.build()
                notificationManager?.notify(notifyID, notification)

                // 通知的ID要自增
                notifyID += 1
            } catch (e: Exception) {
                // A failure while building or posting is logged and swallowed, and notifyID is
                // then not advanced.
                LiveLog.e(TAG, e)
            }

        }
    }

    /**
     * The content fills both the ticker and the body text.
     */
    data class NotifierInfo(var title: String, var content: String)

}
