/*
 * Runs the watch-page session: it gets a user (fetching an anonymous token when none is stored),
 * joins the room through a queue, and reports the outcome to ISessionView. If the join request
 * fails, the queue is not yet cleared, or the room is not live, it retries after a delay or polls
 * the room status every 5 seconds with a Timer until the stream is live. Room-status and push-mode
 * events from the event bus update the cached join info and may trigger a replay, completion or
 * rejoin. The shared state is liveJoinInfo, liveRoomDetail, currentLiveRoomStatusInfo, the Timer
 * and isDestroyed. The constructor registers for events, so onDestroy must be called to unregister
 * and stop polling.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import android.content.Context
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.task.UiThreadHelper
import com.zalterix.sdk.live.lib.ui.presenter.IPresenter
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.lib.utils.LiveNumberUtil
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.lib.utils.LiveToastUtil
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveJoinInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveRoomDetail
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveRoomStatusInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveStatus
import com.zalterix.sdk.live.tv.logic.bean.watch.PushModeUpdateEntity
import com.zalterix.sdk.live.tv.logic.bean.watch.RCTokenInfo
import com.zalterix.sdk.live.tv.logic.constant.RoomChangeStatus
import com.zalterix.sdk.live.tv.logic.constant.RoomStatus
import com.zalterix.sdk.live.tv.logic.constant.RoomType
import com.zalterix.sdk.live.tv.logic.constant.convertToRoomStatus
import com.zalterix.sdk.live.tv.logic.event.PushModeUpdateEvent
import com.zalterix.sdk.live.tv.logic.event.RoomStatusUpdateEvent
import com.zalterix.sdk.live.tv.logic.http.ApiErrorConstants
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 观看页面需要处理的主逻辑
 */
class LiveSessionPresenter constructor(private val context: Context, private val view: ISessionView) : IPresenter {

    private val liveRoom: LiveRoom
    /**
     * Null until an anonymous token has been fetched; joinByQueue dereferences it with !!, so it
     * must be set before any queue join.
     */
    private var liveUser: LiveUser?
    private var liveJoinInfo: LiveJoinInfo? = null
    /**
     * Set only in handleJoinInfo once the joined room is LIVING; needUpdatePush returns false
     * while it is null.
     */
    private var liveRoomDetail: LiveRoomDetail? = null
    /**
     * Null until a room-status event arrives; onStreamPrepared resets it to null, which sends
     * refreshLiveStatus into polling.
     */
    private var currentLiveRoomStatusInfo: LiveRoomStatusInfo? = null

    /** 计时器 */
    private var refreshStatusTimer: Timer? = null

    private var currentRoomStatus: Int = RoomStatus.STARTED

    /** Set in onDestroy; delayed rejoins posted before it then do nothing. */
    private var isDestroyed = false

    init {
        // The cast throws if LiveInfoManager holds no LiveRoom, so construction fails before
        // registering for events.
        this.liveRoom = LiveInfoManager.liveRoom as LiveRoom
        this.liveUser = LiveInfoManager.liveUser
        EventDelegate.register(this)
    }

    /**
     * Unregistering first stops new events from arriving. isDestroyed then makes the pending
     * delayed rejoins from joinAfterQueue and onPushModeUpdateEvent do nothing.
     */
    override fun onDestroy() {
        EventDelegate.unregister(this)
        stopRefreshStatusTimer()
        isDestroyed = true
    }

    /**
     * 加入直播
     */
    fun joinLive() {
        if (liveUser == null) {
            getAnonUser()
        } else {
            joinByQueue(true)
        }
    }

    /**
     * 获取匿名用户
     */
    private fun getAnonUser() {
        // A failed request and a response without a valid token both end in the same quit dialog.
        // Only a valid token stores the user, both locally and in LiveInfoManager, before joining.
        TVHttpAPI.getAnonUserToken(object : AsyncCallback() {

            override fun onFailure(statusCode: Int, responseString: String) {
                view.showSingleQuitDialog(R.string.tv_fetch_user_info_failure_live)
            }

            override fun onSuccess(responseString: String) {
                val entity = GSONUtil.getResponse(responseString, RCTokenInfo::class.java)
                if (entity != null && LiveStringUtil.isValid(entity.token)) {
                    liveUser = LiveUser.createUser(entity)
                    LiveInfoManager.liveUser = liveUser
                    joinByQueue(true)
                } else {
                    view.showSingleQuitDialog(R.string.tv_fetch_user_info_failure_live)
                }
            }
        })
    }

    /**
     * 排队加入直播
     * @param isBeginStatus : 进入时直播间是否已经开始
     */
    fun joinByQueue(isBeginStatus: Boolean) {
        // isBeginStatus is passed unchanged through every retry, so it still selects
        // verifyBeginStatus or verifyLiveStatus after many queue rounds.
        TVHttpAPI.joinLiveByQueue(liveRoom, liveUser!!, object : AsyncCallback() {

            override fun onFailure(statusCode: Int, responseString: String) {
                processJoinQueueFailure(statusCode, responseString, isBeginStatus)
            }

            override fun onSuccess(responseString: String) {
                // A body that does not parse leaves liveJoinInfo null, and handleJoinInfo then
                // retries after 1000 ms.
                liveJoinInfo = GSONUtil.getResponse(responseString, LiveJoinInfo::class.java)
                handleJoinInfo(isBeginStatus)
            }

        })
    }


    /**
     * 加入直播失败处理(isBeginStatus表示joinLive时的直播间状态)
     */
    private fun processJoinQueueFailure(statusCode: Int, responseString: String?, isBeginStatus: Boolean) {
        // Status -1000 and an empty error key both retry the join after 1000 ms. The recognised
        // keys end in a dialog, a quit, or a status check.
        if (statusCode == -1000) {
            joinAfterQueue(1000, isBeginStatus)
        } else {//异常
            val errorKey = ApiErrorConstants.getErrorKey(responseString)
            when {
                LiveStringUtil.isEmpty(errorKey) -> joinAfterQueue(1000, isBeginStatus)
                errorKey == ApiErrorConstants.GLOBAL_INVALID_PWD -> {
                    LiveToastUtil.showShortToast(context, R.string.tv_room_pwd_invalid_live)
                    afterPlayPwdError()
                }
                errorKey == ApiErrorConstants.SERVICE_EXPIRED -> view.showTwoButtonQuitDialog(R.string.tv_room_expired_live)
                // A room that has not started goes to getLiveStatus, which polls until it is
                // LIVING and then rejoins when isBeginStatus is true.
                errorKey == ApiErrorConstants.ROOM_STATUS_NOT_START -> getLiveStatus(isBeginStatus)
                errorKey == ApiErrorConstants.ROOM_STATUS_INVALID -> view.showSingleQuitDialog(R.string.tv_room_status_invalid_live)
                errorKey == ApiErrorConstants.ROOM_VALIDATION_NOT_EXISTED -> view.showTwoButtonQuitDialog(R.string.tv_room_not_exist_live)
                errorKey == ApiErrorConstants.EXCEED_LIMIT_USER -> view.showTwoButtonQuitDialog(R.string.tv_room_not_exist_live)
                else -> view.showErrorDialog()
            }
        }
    }

    private fun afterPlayPwdError() {
        view.quit()
    }

    /**
     * 处理joinLiveByQueue返回的joinInfo(处理状态不为1的情况下认为是队列响应)
     */
    fun handleJoinInfo(isBeginStatus: Boolean) {
        // Decides in order: no join info retries after 1000 ms; a queue status other than 1 waits;
        // a room that is missing or not LIVING checks status. Only a LIVING room reaches
        // onSessionReady. Example: queue status 2 with waitTime 3000 calls joinByQueue again after
        // 3000 ms.
        if (liveJoinInfo == null) {
            joinAfterQueue(1000, isBeginStatus)
            return
        }

        val queueStatus = liveJoinInfo!!.getQueueStatus()
        //处理状态不为1的情况下认为是队列响应
        if (queueStatus != 1) {
            var waitTime: Long = 1000
            if (liveJoinInfo != null) {
                val queue = liveJoinInfo!!.getQueue()
                if (queue != null) {
                    // The server's wait time replaces the 1000 ms default only when a queue object
                    // is present.
                    waitTime = queue.getWaitTime()
                }
            }

            joinAfterQueue(waitTime, isBeginStatus)
            return
        }

        val roomInfo = liveJoinInfo!!.getRoom()
        if (roomInfo == null || roomInfo.getStreamStatus() != RoomStatus.LIVING) {
            getLiveStatus(isBeginStatus)
            return
        }

        liveRoomDetail = liveJoinInfo?.getRoom()
        // Throws if the join info carries no user, even though the room was live.
        liveUser!!.updateFromToken(liveJoinInfo?.getUser()!!)

        view.onSessionReady(liveJoinInfo!!)
    }

    /**
     * 需要排队，排队完成调用joinByQueue
     */
    private fun joinAfterQueue(queueTime: Long, isBeginStatus: Boolean) {
        // The delay is in milliseconds, and the Runnable runs on the UI thread through
        // UiThreadHelper.
        UiThreadHelper.postDelayed(Runnable { if (!isDestroyed) joinByQueue(isBeginStatus) }, queueTime)
    }

    /**
     * 获取房间状态
     */
    internal fun getLiveStatus(isBeginStatus: Boolean) {
        // Failure with status -1000 starts polling, and other failures go to processStatusError.
        // If a successful body does not parse, nothing happens, although a timer that is already
        // running keeps polling.
        TVHttpAPI.getLiveStatus(liveRoom.roomId, object : AsyncCallback() {

            override fun onFailure(statusCode: Int, responseString: String) {
                super.onFailure(statusCode, responseString)
                if (statusCode == -1000) {
                    startRefreshStatusTimer(true)
                } else {
                    processStatusError(responseString)
                }
            }

            override fun onSuccess(responseString: String) {
                val liveStatus = GSONUtil.getResponse(responseString, LiveStatus::class.java)
                if (liveStatus != null) {
                    if (isBeginStatus) {
                        verifyBeginStatus(liveStatus.getStatus())
                    } else {
                        verifyLiveStatus(liveStatus.getStatus())
                    }
                }
            }
        })
    }

    /**
     * 状态获取错误处理
     */
    private fun processStatusError(responseString: String) {
        // Only an invalid password, an expired service or a missing room end the session, each
        // with a long toast followed by a quit. Every other key falls back to polling.
        val errorKey = ApiErrorConstants.getErrorKey(responseString)
        if (!LiveStringUtil.isEmpty(errorKey)) {
            when {
                errorKey == ApiErrorConstants.GLOBAL_INVALID_PWD -> {
                    LiveToastUtil.showLongToast(context, R.string.tv_room_pwd_invalid_live)
                    afterPlayPwdError()
                }
                errorKey == ApiErrorConstants.SERVICE_EXPIRED -> {
                    LiveToastUtil.showLongToast(context, R.string.tv_room_expired_live)
                    view.quit()
                }
                errorKey == ApiErrorConstants.ROOM_VALIDATION_NOT_EXISTED -> {
                    LiveToastUtil.showLongToast(context, R.string.tv_room_not_exist_live)
                    view.quit()
                }
                else -> startRefreshStatusTimer(true)
            }
        } else {
            // Like status code -1000, an empty or unlisted error key is retried by polling; a
            // running timer simply goes on.
            startRefreshStatusTimer(true)
        }
    }

    /**
     * 判断流状态是否直播
     */
    private fun verifyBeginStatus(liveStatus: Int) {
        // A LIVING room stops polling and rejoins. Any other status keeps polling, and a timer
        // that is already running is left as it is.
        currentRoomStatus = liveStatus
        // 检查直播是否开始，直播开始执行后续检查，否则每隔固定时间检查
        if (liveStatus == RoomStatus.LIVING) {
            // 直播时间到，终止定时器
            stopRefreshStatusTimer()
            joinByQueue(true)
        } else {
            startRefreshStatusTimer(true)
        }
    }

    /**
     * 判断流状态是否直播
     */
    private fun verifyLiveStatus(liveStatus: Int) {
        // STARTED and PAUSED report a pause but keep the timer running. Status values other than
        // the four checked leave the view and the timer unchanged.
        currentRoomStatus = liveStatus
        //直播
        if (liveStatus == RoomStatus.LIVING) {
            stopRefreshStatusTimer()
            view.onSessionLiving()
        } else if (liveStatus == RoomStatus.STARTED || liveStatus == RoomStatus.PAUSED) {
            view.onSessionPaused()
        } else if (liveStatus == RoomStatus.FINISH) {
            stopRefreshStatusTimer()
            view.onSessionCompleted()
        }
    }

    /**
     * 启动定时检查直播状态
     */
    private fun startRefreshStatusTimer(isBeginStatus: Boolean) {
        // 已经在刷新定时器不需要开新的定时器，等回来即可
        if (refreshStatusTimer == null) {
            // The Timer runs the task on its own background thread, first with no delay and then
            // every 5000 ms. Its isBeginStatus is fixed for its lifetime. For example, after
            // refreshLiveStatus starts a false timer, a later startRefreshStatusTimer(true) does
            // not replace it.
            refreshStatusTimer = Timer()
            val timerTask = RefreshLiveStatusTimerTask(isBeginStatus)
            refreshStatusTimer?.scheduleAtFixedRate(timerTask, 0, 5000L)
        }
    }

    /**
     * 停止定时检查
     */
    private fun stopRefreshStatusTimer() {
        if (refreshStatusTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start creates a new one.
            refreshStatusTimer?.cancel()
            refreshStatusTimer = null
        }
    }

    /**
     * 中断timer，退出的时候调用
     */
    fun stopRefreshTimer() {
        // Public entry for callers outside the class that need polling stopped on exit.
        stopRefreshStatusTimer()
    }

    /**
     * 流显示后的检查
     */
    fun onStreamPrepared() {
        // Clearing the status info also makes updateRoomDetailFromRoomChangeStatus return early,
        // so nothing is copied here.
        updateRoomStatusInfo(null)
    }

    private fun updateRoomStatusInfo(info: LiveRoomStatusInfo?) {
        currentLiveRoomStatusInfo = info
        // 更新本地信息
        updateRoomDetailFromRoomChangeStatus()
    }

    /**
     * 当延迟 或者 回到app的时候查询直播状态  检查当前连入的直播间是否播放
     */
    fun refreshLiveStatus() {
        // With no status info it polls in live mode (false). With a room detail it judges the
        // cached stream status without a request. Otherwise it polls in begin mode (true).
        if (currentLiveRoomStatusInfo == null) {//无法获取到直播状态
            startRefreshStatusTimer(false)
        } else if (liveRoomDetail != null) {
            val streamStatus = liveRoomDetail!!.getStreamStatus()
            verifyLiveStatus(streamStatus)
        } else {
            startRefreshStatusTimer(true)
        }
    }

    /**
     * 当延迟 或者 回到app的时候查询直播状态
     */
    fun refreshLiveStatusDelay() {
        if (currentLiveRoomStatusInfo == null) {//无法获取到直播信息
            startRefreshStatusTimer(false)
        } else {
            // The 3000 ms delay runs refreshLiveStatus on the UI thread and is not guarded by
            // isDestroyed.
            UiThreadHelper.postDelayed(Runnable { refreshLiveStatus() }, 3000)
        }
    }

    /**
     * 实时更新直播状态
     */
    private fun updateLiveStatusByEvent() {
        if (currentLiveRoomStatusInfo == null) {
            return
        }

        // LIVE_CONTINUE asks the view to replay after 8000 ms, but only when a room was joined.
        // LIVE_FINISH completes the session only if the player has stopped.
        val status = currentLiveRoomStatusInfo!!.getStatus()
        if (status == RoomChangeStatus.LIVE_CONTINUE) {
            if (liveJoinInfo != null && liveJoinInfo!!.getRoom() != null) {
                UiThreadHelper.postDelayed(Runnable { view.replay() }, 8000)
            }
        } else if (status == RoomChangeStatus.LIVE_FINISH) {
            if (!view.isPlayerPlaying()) {
                stopRefreshStatusTimer()
                view.onSessionCompleted()
            }
        }
    }

    /**
     * 更新房间信息
     */
    private fun updateRoomDetailFromRoomChangeStatus() {
        // Needs both a status event and a joined room. It copies the host, session, orientation
        // and converted stream status from the event into that room.
        if (currentLiveRoomStatusInfo == null || liveJoinInfo == null || liveJoinInfo!!.getRoom() == null) {
            return
        }

        // The values are written to the room held by liveJoinInfo, not to the liveRoomDetail
        // field.
        val roomDetail = liveJoinInfo!!.getRoom()
        val statusEntity = currentLiveRoomStatusInfo

        if (statusEntity != null && roomDetail != null) {
            roomDetail.setHostId(statusEntity.hostId)
            roomDetail.setSessionId(statusEntity.sessionId)
            roomDetail.setLandscape(statusEntity.landscape)
            roomDetail.setStreamStatus(convertToRoomStatus(statusEntity.status))
        }
    }

    /**
     * The status is stored before it is acted on, because updateLiveStatusByEvent reads the stored
     * field. MAIN mode delivers the event on the Android main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomStatusUpdateEvent(event: RoomStatusUpdateEvent) {
        updateRoomStatusInfo(event.data)
        updateLiveStatusByEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushModeUpdateEvent(event: PushModeUpdateEvent) {
        // Events without a session id are ignored.
        val entity = event.data
        val sessionId = entity.getSessionId()
        val sessionLandscape = entity.getSessionLandscape()
        val hostId = entity.getHostId()

        if (LiveStringUtil.isEmpty(sessionId))
            return

        LiveLog.d("test", "onPushModeUpdateEvent: sessionId = $sessionId, hostId = $hostId")
        if (needUpdatePush(entity)) {
            view.showSwitchingPusherView()
            // After 8000 ms the joined room is patched with the new orientation and host and
            // marked LIVING. handleJoinInfo(true) then skips the status check and goes to
            // onSessionReady when the queue status is 1. Without join info it rejoins from
            // scratch.
            UiThreadHelper.postDelayed(Runnable {
                if (isDestroyed) {
                    return@Runnable
                }
                if (liveJoinInfo != null) {
                    liveJoinInfo?.room?.landscape = LiveNumberUtil.getInt(sessionLandscape)
                    liveJoinInfo?.room?.hostId = hostId
                    liveJoinInfo?.room?.streamStatus = RoomStatus.LIVING
                    handleJoinInfo(true)
                } else {
                    joinByQueue(true)
                }
            }, 8000)
        }
    }

    /**
     * 判断是否需要更新上电流
     */
    private fun needUpdatePush(entity: PushModeUpdateEntity): Boolean {
        // Always false before a successful join, because liveRoomDetail is still null. For a
        // normal room, an update is needed only when the session matches and the orientation
        // differs. Example: cached landscape 0, event with the same session id and landscape "1"
        // gives true, while a different session id gives false. Other room types follow the
        // event's guest-enter flag.
        var needUpdate = false
        if (liveRoomDetail != null) {
            val roomDetail = liveRoomDetail as LiveRoomDetail

            if (roomDetail.type == RoomType.ROOM_NORMAL) {
                if (LiveStringUtil.equals(entity.getSessionId(), roomDetail.sessionId) //房间session相同
                    && roomDetail.landscape != LiveNumberUtil.getInt(entity.getSessionLandscape())) {//但横屏参数不符
                    needUpdate = true
                }
            } else {
                needUpdate = entity.isGuestEnter()
            }
        }
        return needUpdate
    }

    /**
     * 直播间状态检查定时器  5s检查一次
     */
    internal inner class RefreshLiveStatusTimerTask(val isBeginStatus: Boolean) : TimerTask() {
        /**
         * Runs on the Timer thread and posts the status request to the UI thread, so the callbacks
         * that change state are started from there.
         */
        override fun run() {
            // post到UI线程
            UiThreadHelper.post(Runnable { getLiveStatus(isBeginStatus) })
        }
    }
}
