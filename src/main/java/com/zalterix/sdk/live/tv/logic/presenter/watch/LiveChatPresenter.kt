/*
 * Runs a viewer's chat session. Each init sets the chat user, then either connects to RongCloud
 * and joins the room, or only re-initializes the room view when the room is unchanged. The connect
 * path runs connect, then join, then the room view, and each step starts from the previous step's
 * success callback. A heartbeat timer reports the attendee id every three minutes. A
 * ClientOfflineEvent from the event bus marks offline mode, and this forces the next init to
 * reconnect. The presenter is registered on the event bus at construction, and onDestroy must run
 * to unregister it and stop the timer.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.chatMessage.UserIdentity
import com.zalterix.sdk.live.chat.util.LiveSendMessageHelper
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.task.UiThreadHelper
import com.zalterix.sdk.live.lib.ui.presenter.IPresenter
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser
import com.zalterix.sdk.live.tv.logic.bean.watch.ChatInfo
import com.zalterix.sdk.live.tv.logic.event.ClientOfflineEvent
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager
import com.zalterix.sdk.live.tv.logic.manager.LiveRCConnectManager

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveChatPresenter(private val context: Context, private val view: IChatView) : IPresenter {

    /**
     * The timer task reads this on every tick, so an id changed by init is sent from the next tick
     * on.
     */
    internal var currentAttendeeId: String? = ""

    private var chatInfo: ChatInfo = ChatInfo("", "", "")

    private var chatHeartBeatTimer: Timer? = null

    /**
     * ClientOfflineEvent sets this and initChatRoom clears it. While it is set, init reconnects
     * even for the same room.
     */
    private var isOfflineMode = false

    init {
        EventDelegate.register(this)
    }

    fun init(chatInfo: ChatInfo) {
        // The previous info is kept so that the room-id check below compares old against new after
        // the field is overwritten.
        val oldInfo = this.chatInfo

        this.chatInfo = chatInfo
        initChatUser()

        // Example: old room A and new room A, not offline, leads only to initChatRoom. New room B,
        // or any room while offline, goes through connectRongCloud, and the view is initialized
        // only once the join succeeds.
        val needInitChat = !LiveStringUtil.equals(oldInfo.chatRoomId, chatInfo.chatRoomId) || isOfflineMode
        if (needInitChat) {
            connectRongCloud()
        } else {
            initChatRoom()
        }

        startHeartBeatTimer(chatInfo.attendeeId)
    }

    /**
     * 初始化聊天室页面
     */
    private fun initChatRoom() {
        isOfflineMode = false
        view.initRoomView()
    }


    /**
     * 初始化聊天用户
     */
    private fun initChatUser() {
        // The cast throws if liveUser is null, and the token's !! throws if zhiboToken is null.
        val liveUser = LiveInfoManager.liveUser as LiveUser
        TVHttpAPI.setZhiboToken(liveUser.zhiboToken!!)
        // A null or empty avatar gives a null Uri, so an empty string is never parsed.
        val userAvatar = if (!TextUtils.isEmpty(liveUser.userAvatar)) Uri.parse(liveUser.userAvatar) else null
        val user = UserInfo(liveUser.userId, liveUser.userName, userAvatar)

        LiveKit.setCurrentUser(user)
        LiveKit.setUserLevel(liveUser.userLevel)
        LiveKit.setUserIdentity(UserIdentity.VIEWER)
    }

    /**
     * 连接融云
     */
    private fun connectRongCloud() {
        val liveUser = LiveInfoManager.liveUser!!
        // Both !! throw when the user or its RongCloud token is missing.
        val token = liveUser.rcToken!!
        LiveRCConnectManager.connect(token, object : RongIMClient.ConnectCallback() {
            // The failure is only logged with the room and user dump. Nothing retries, and the
            // room view stays uninitialized.
            override fun onTokenIncorrect() {
                val base = getDumpBaseMap()
                base.put("sessionId", chatInfo.sessionId)
                LiveLog.e("message", "connectRongCloud onTokenIncorrect: $base")
            }

            override fun onSuccess(userId: String) {
                LiveLog.d("message", "connectRongCloud success " + System.currentTimeMillis())
                joinChatRoom()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                val base = getDumpBaseMap()
                base.put("sessionId", chatInfo.sessionId)
                base.put("errorCode", errorCode.toString())
                LiveLog.e("message", "connectRongCloud onError: ${base.toString()}")
            }
        })
    }

    /**
     * 进入聊天室房间
     */
    private fun joinChatRoom() {
        LiveKit.joinChatRoom(chatInfo.chatRoomId, -1, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                LiveSendMessageHelper.sendJoinRoomMessage()
                initChatRoom()
            }

            // A failed join is only logged. The room view is not initialized, and isOfflineMode
            // keeps its value.
            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LiveLog.e("message", "joinChatRoom onError, sessionId = ${chatInfo.sessionId}, errorCode = $errorCode")
            }
        })
    }

    /**
     * Serializes the current room and user for error logs. Callers add sessionId and, on errors,
     * the error code.
     */
    private fun getDumpBaseMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        val user = LiveInfoManager.liveUser
        val room = LiveInfoManager.liveRoom
        map.put("room", GSONUtil.toString(room))
        map.put("user", GSONUtil.toString(user))
        return map
    }


    private fun startHeartBeatTimer(newAttendeeId: String?) {
        // Acts when the id changes or no timer runs (as after onOfflineMode). An existing timer
        // keeps running and sends the new id on its next tick; a new timer starts only if none
        // exists.
        if (!LiveStringUtil.equals(newAttendeeId, currentAttendeeId) || chatHeartBeatTimer == null) {
            currentAttendeeId = newAttendeeId
            if (chatHeartBeatTimer == null) {
                chatHeartBeatTimer = Timer()
                // The first run comes after 1000*60*3 = 180000 ms (three minutes), then it repeats
                // every three minutes at a fixed rate.
                chatHeartBeatTimer?.scheduleAtFixedRate(HeartBeatTimerTask(), 1000L * 60 * 3, 1000L * 60 * 3)
            }
        }
    }

    inner class HeartBeatTimerTask : TimerTask() {

        override fun run() {
            // Timer runs tasks on its own thread, so the HTTP call is posted to the UI thread.
            // roomId is read at that moment and may be null.
            UiThreadHelper.post(object : Runnable {
                override fun run() {
                    TVHttpAPI.sendHeartBeat(LiveInfoManager.liveRoom?.roomId, currentAttendeeId)
                }
            })
        }
    }

    override fun onDestroy() {
        EventDelegate.unregister(this)
        stopHeartBeatTimer()
    }


    /**
     * Only the heartbeat stops. The event registration and isOfflineMode stay as they are, and the
     * next init starts a new timer because the field is then null.
     */
    fun onOfflineMode() {
        stopHeartBeatTimer()
    }

    private fun stopHeartBeatTimer() {
        // The field is nulled after cancel because a cancelled java.util.Timer cannot schedule
        // again. startHeartBeatTimer then creates a fresh one.
        if (chatHeartBeatTimer != null) {
            chatHeartBeatTimer?.cancel()
            chatHeartBeatTimer = null
        }
    }

    /**
     * Delivered on the main thread. The room is not left here; the flag only changes how the next
     * init behaves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClientOfflineEvent(event: ClientOfflineEvent) {
        isOfflineMode = true
        view.showOfflineView()
    }
}
