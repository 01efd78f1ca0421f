/*
 * Plays a TV live room: it reads the room from the launching intent, joins the session, and once
 * the session presenter reports ready it starts the stream and sets up chat. The activity
 * implements the session, player, chat and network view interfaces, and the presenters it builds
 * receive it as their view. A shared status view holds the current state, which decides how the OK
 * key, network reconnects and replay behave. onCreate must run in its set order: views before the
 * listener is registered, and presenters before doBusiness calls joinLive.
 */
package com.zalterix.sdk.live.tv.ui.watch

import android.os.Bundle
import android.support.annotation.StringRes
import android.view.KeyEvent

import com.zalterix.sdk.live.chat.ui.adapter.ViewPageAdapter
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.netmonitor.LiveNetworkManager
import com.zalterix.sdk.live.lib.ui.listener.OnSingleButtonClickListener
import com.zalterix.sdk.live.lib.ui.listener.OnTwoButtonClickListener
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.lib.utils.LiveToastUtil
import com.zalterix.sdk.live.player.view.LivePlayerStatusListener
import com.zalterix.sdk.live.player.view.LivePlayerView
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom
import com.zalterix.sdk.live.tv.logic.bean.watch.ChatInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveJoinInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveRoomDetail
import com.zalterix.sdk.live.tv.logic.business.watch.SettingEntity
import com.zalterix.sdk.live.tv.logic.constant.LivePlayerStatus
import com.zalterix.sdk.live.tv.logic.constant.LiveTvConstants
import com.zalterix.sdk.live.tv.logic.constant.SettingGroupIndex
import com.zalterix.sdk.live.tv.logic.event.SettingUpdateEvent
import com.zalterix.sdk.live.tv.logic.manager.LiveInfoManager
import com.zalterix.sdk.live.tv.logic.presenter.watch.IChatView
import com.zalterix.sdk.live.tv.logic.presenter.watch.INetWorkView
import com.zalterix.sdk.live.tv.logic.presenter.watch.IPlayerView
import com.zalterix.sdk.live.tv.logic.presenter.watch.ISessionView
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveChatPresenter
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveChatStatusPresenter
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveNetworkPresenter
import com.zalterix.sdk.live.tv.logic.presenter.watch.LivePlayerPresenter
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveSessionPresenter
import com.zalterix.sdk.live.tv.ui.base.LiveTVBaseActivity
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveEmptyView
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveRoomView

import kotlinx.android.synthetic.main.activity_tv_live_tv.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 电视直播观看页面
 */
class LiveTVActivity : LiveTVBaseActivity(), LivePlayerStatusListener, ISessionView,
                       IPlayerView, IChatView, INetWorkView {

    /**
     * Set only when the intent carries a room with a non-empty roomId; initChat dereferences it
     * with !!.
     */
    private var liveRoom: LiveRoom? = null
    private var liveJoinInfo: LiveJoinInfo? = null
    /**
     * Taken from the join info's room in onSessionReady; startPlay and initChat both need it set
     * first.
     */
    private var liveRoomDetail: LiveRoomDetail? = null
    /**
     * Built by initChat; initRoomView reads it with !!, so it must run after onSessionReady.
     */
    private var chatInfo: ChatInfo? = null

    private var sessionPresenter: LiveSessionPresenter? = null
    private var playerPresenter: LivePlayerPresenter? = null
    private var chatPresenter: LiveChatPresenter? = null
    private var networkPresenter: LiveNetworkPresenter? = null
    private var chatStatusPresenter: LiveChatStatusPresenter? = null

    private var livePlayerView: LivePlayerView? = null
    private var liveRoomView: LiveRoomView? = null

    /**
     * Holds the status from the latest player callback (LIVING, COMPLETED or FAILED); key and
     * network handling read status_view instead.
     */
    private var playerStatus: Int = 0
    /**
     * Starts at zero, so the first back press is always more than 2000 ms later and only shows the
     * tip.
     */
    private var lastPressBackTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any use of the layout's synthetic views such as player_layout and
        // status_view.
        setContentView(R.layout.activity_tv_live_tv)
        // Lets onSettingUpdateEvent receive events; onDestroy unregisters it.
        EventDelegate.register(this)

        initData()
        initView()
        initListener()
        initPresenter()
        doBusiness()
    }

    private fun initData() {
        if (intent.extras != null) {
            // as? gives null for a missing extra or one of another type, which leads to the
            // empty-room tip.
            val room = intent.extras.getSerializable(LiveTvConstants.INTENT_ROOM) as? LiveRoom
            if (room != null && !LiveStringUtil.isEmpty(room.roomId)) {
                // The room is also stored in the shared LiveInfoManager, not only in this
                // activity.
                LiveInfoManager.liveRoom = room
                this.liveRoom = room
            } else {
                showEmptyRoomTip()
            }
        } else {
            showEmptyRoomTip()
        }
    }

    private fun showEmptyRoomTip() {
        LiveToastUtil.showShortToast(this, R.string.tv_room_empty_live)
        quit()
    }

    private fun initView() {
        livePlayerView = LivePlayerView(this, 1)
        player_layout.addView(livePlayerView)

        liveRoomView = LiveRoomView(this)

        // Page 0 is the room view and page 1 is an empty view; the DPAD and MENU handling in
        // onKeyDown rely on these indices.
        val viewItems = arrayListOf(liveRoomView!!, LiveEmptyView(this))
        room_view_pager.adapter = ViewPageAdapter(viewItems)
        room_view_pager.currentItem = 0
    }

    private fun initListener() {
        // Routes the player's status callbacks to this activity; onDestroy clears it with null.
        livePlayerView!!.registerLivePlayerStatusListener(this)
    }

    private fun initPresenter() {
        sessionPresenter = LiveSessionPresenter(this, this)
        playerPresenter = LivePlayerPresenter(this, this)
        chatPresenter = LiveChatPresenter(this, this)
        networkPresenter = LiveNetworkPresenter(this)
        chatStatusPresenter = LiveChatStatusPresenter()
    }

    private fun doBusiness() {
        // Starting in INIT makes onNetworkConnect ignore reconnects until the join moves the
        // status on.
        status_view.updateStatus(LivePlayerStatus.INIT)
        sessionPresenter!!.joinLive()
    }

    override fun onDestroy() {
        EventDelegate.unregister(this)

        // The listener is cleared and playback stopped before super.onDestroy; the presenters and
        // room view are torn down after it.
        livePlayerView!!.registerLivePlayerStatusListener(null)
        livePlayerView!!.onDestroyPlay()
        super.onDestroy()

        sessionPresenter!!.onDestroy()
        playerPresenter!!.onDestroy()
        chatPresenter!!.onDestroy()
        networkPresenter!!.onDestroy()
        chatStatusPresenter!!.onDestroy()

        liveRoomView!!.destroyRoom()
    }

    override fun showErrorDialog() {
        showSingleButtonDialog(R.string.tv_http_failure_live,
                               object : OnSingleButtonClickListener {
                                   override fun onClick() {
                                       quit()
                                   }
                               })
    }

    override fun showSingleQuitDialog(@StringRes resId: Int) {
        showSingleButtonDialog(resId, object : OnSingleButtonClickListener {
            override fun onClick() {
                quit()
            }
        })
    }

    /**
     * The left button takes no action here; only the right button quits.
     */
    override fun showTwoButtonQuitDialog(@StringRes resId: Int) {
        showTwoButtonDialog(resId, object : OnTwoButtonClickListener {
            override fun onLeftClick() {

            }

            override fun onRightClick() {
                quit()
            }
        })
    }

    override fun quit() {
        finish()
    }

    override fun onSessionReady(info: LiveJoinInfo) {
        this.liveJoinInfo = info
        this.liveRoomDetail = info.room

        // Hides the setting and notice overlays before playback and chat are set up again for the
        // new session.
        restoreView()
        startPlay()
        initChat()
    }

    private fun startPlay() {
        // The presenter parses the stream detail first; if the URL it picks isn't valid, nothing
        // is sent to the player.
        playerPresenter!!.parseVideoUrl(liveRoomDetail!!.avatarStreamDetail)
        if (LiveStringUtil.isValid(playerPresenter!!.getCurrentPlayUrl())) {
            livePlayerView!!.changeUrl(playerPresenter!!.getCurrentPlayUrl())
        }
    }

    private fun initChat() {
        // Each !! throws if the room detail lacks that id, and liveRoom must also be set by
        // initData.
        val sessionId = liveRoomDetail!!.sessionId!!
        val chatroomId = liveRoomDetail!!.chatroomId!!
        val attendeeId = liveRoomDetail!!.attendeeId!!
        this.chatInfo = ChatInfo(sessionId, chatroomId, attendeeId)
        chatInfo!!.roomId = liveRoom!!.roomId
        chatInfo!!.baseCount = liveRoomDetail!!.basePlayCount
        chatPresenter!!.init(chatInfo!!)
    }

    override fun onSessionLiving() {
        // Uses the same call that the OK key makes when the status is FAILED.
        sessionPresenter!!.handleJoinInfo(false)
    }

    override fun onSessionPaused() {
        status_view.updateStatus(LivePlayerStatus.PAUSED)
    }

    /**
     * Completion stops chat and the room view, while the player view stays until onDestroy.
     */
    override fun onSessionCompleted() {
        status_view.updateStatus(LivePlayerStatus.COMPLETED)
        chatPresenter!!.onDestroy()
        liveRoomView!!.destroyRoom()
    }

    /**
     * Replays only with a valid URL and while the status view isn't OFFLINE.
     */
    override fun replay() {
        if (LiveStringUtil.isValid(playerPresenter!!.getCurrentPlayUrl())
            && getCurrentStatus() != LivePlayerStatus.OFFLINE) {
            livePlayerView!!.changeUrl(playerPresenter!!.getCurrentPlayUrl())
        }
    }

    override fun isPlayerPlaying(): Boolean {
        return livePlayerView!!.isPlayerPlaying
    }

    override fun onPlayerStreamEmpty() {
        showLongToast(R.string.tv_stream_empty_live)
        quit()
    }

    override fun onPlayerUrlEmpty() {
        showLongToast(R.string.tv_player_url_empty_live)
        quit()
    }

    /**
     * Needs chatInfo from initChat and LiveInfoManager.liveUser; either being null throws here.
     */
    override fun initRoomView() {
        liveRoomView!!.initChatView(chatInfo!!)
        val currentRate = playerPresenter!!.getCurrentRate()
        val currentLine = playerPresenter!!.getCurrentLine()
        val bulletShow = liveRoomView!!.isBulletShow()
        // Seeds the setting view with the player's current rate and line and the bullet state, so
        // it opens showing the choices in use.
        liveRoomView!!.initSettingView(SettingEntity(currentRate, currentLine, bulletShow))
        chatStatusPresenter!!.registerChatStatusListener(chatInfo!!.sessionId, LiveInfoManager.liveUser!!.userId)
    }

    override fun onLivePrepared() {
        playerStatus = LivePlayerStatus.LIVING
        status_view.updateStatus(LivePlayerStatus.LIVING)
        sessionPresenter!!.onStreamPrepared()
    }

    /**
     * With no network, the status is left unchanged; onNetworkConnect then calls
     * refreshLiveStatus.
     */
    override fun onLiveCompleted() {
        playerStatus = LivePlayerStatus.COMPLETED
        if (LiveNetworkManager.getInstance().isNetWorkAvailable) {
            status_view.updateStatus(LivePlayerStatus.LOADING)
            sessionPresenter!!.refreshLiveStatus()
        }
    }

    override fun onLiveFailed() {
        playerStatus = LivePlayerStatus.FAILED
        if (LiveNetworkManager.getInstance().isNetWorkAvailable) {
            status_view.updateStatus(LivePlayerStatus.LOADING)
            // After a failure the refresh is delayed, unlike the immediate refresh on completion.
            sessionPresenter!!.refreshLiveStatusDelay()
        }
    }

    private fun getCurrentStatus(): Int {
        return status_view.getCurrentStatus()
    }

    /**
     * Returning true consumes the key; false passes it on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LiveLog.d("test", "onKeyDown key code：" + keyCode + ", event:" + event?.toString())
        when (keyCode) {
            // While the setting view is shown, LEFT and RIGHT change no page and fall through to
            // return false.
            KeyEvent.KEYCODE_DPAD_LEFT -> if (!liveRoomView!!.isShowSettingView()) {
                room_view_pager.currentItem = 1
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (!liveRoomView!!.isShowSettingView()) {
                room_view_pager.currentItem = 0
                return true
            }
            KeyEvent.KEYCODE_BACK                                                   -> {
                if (liveRoomView!!.isShowSettingView()) {
                    liveRoomView!!.hideSettingView()
                    return true
                }

                // Two presses within 2000 ms quit: a press at 10000 ms shows the tip, a press at
                // 11500 ms (1500 apart) quits, but one at 12500 ms (2500 apart) shows the tip
                // again and resets the time.
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastPressBackTime <= 2 * 1000) {
                    quit()
                } else {
                    lastPressBackTime = currentTime
                    LiveToastUtil.showShortToast(this, R.string.tv_back_tip_live)
                }
                return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER                                            -> return handleOKEvent()
            // The setting view opens only from page 0, the room view page.
            KeyEvent.KEYCODE_MENU                                                   -> if (room_view_pager.currentItem == 0) {
                // 弹出设置界面
                liveRoomView!!.showSettingView()
                return true
            }
        }
        return false
    }

    /**
     * Uses the status view's state: LIVING passes the key to the room view, OFFLINE rejoins
     * through the queue, FAILED retries the join info, and any other state returns false so the
     * key isn't consumed.
     */
    private fun handleOKEvent(): Boolean {
        when (getCurrentStatus()) {
            LivePlayerStatus.LIVING -> return liveRoomView!!.handleOKEvent()

            LivePlayerStatus.OFFLINE -> {
                status_view.updateStatus(LivePlayerStatus.LOADING)
                sessionPresenter!!.joinByQueue(true)
                return true
            }
            LivePlayerStatus.FAILED -> {
                status_view.updateStatus(LivePlayerStatus.LOADING)
                sessionPresenter!!.handleJoinInfo(false)
                return true
            }
            else -> return false
        }
    }

    override fun onNetworkDisconnect() {
        status_view.updateStatus(LivePlayerStatus.NET_DISCONNECT)
    }

    /**
     * Nothing is refreshed while still INIT, before the join finishes, or OFFLINE, where the user
     * rejoins with the OK key.
     */
    override fun onNetworkConnect() {
        if (getCurrentStatus() == LivePlayerStatus.INIT || getCurrentStatus() == LivePlayerStatus.OFFLINE) {
            return
        }

        status_view.updateStatus(LivePlayerStatus.LOADING)
        sessionPresenter!!.refreshLiveStatus()
    }

    override fun showSwitchingPusherView() {
        status_view.updateStatus(LivePlayerStatus.SWITCHING_PUSHER)
    }

    private fun restoreView() {
        liveRoomView!!.hideSettingView()
        liveRoomView!!.hideNoticeView()
    }

    /**
     * Both the room view and the chat presenter are switched to offline mode along with the
     * status.
     */
    override fun showOfflineView() {
        status_view.updateStatus(LivePlayerStatus.OFFLINE)
        liveRoomView!!.onOfflineMode()
        chatPresenter!!.onOfflineMode()
    }

    /**
     * The setting view is closed first; groupIndex picks rate, line or bullet, itemIndex is the
     * chosen entry, and unknown groups are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingUpdateEvent(event: SettingUpdateEvent) {
        liveRoomView!!.hideSettingView()
        val entity = event.data
        when (entity.groupIndex) {
            SettingGroupIndex.Group_RATE -> {
                status_view.updateStatus(LivePlayerStatus.SWITCHING_RATE)
                playerPresenter!!.switchRate(entity.itemIndex)
            }
            SettingGroupIndex.Group_LINE -> {
                status_view.updateStatus(LivePlayerStatus.SWITCHING_LINE)
                playerPresenter!!.switchLine(entity.itemIndex)
            }
            SettingGroupIndex.Group_BULLET -> liveRoomView!!.switchBullet(entity.itemIndex)
            else -> {
            }
        }
    }

    /**
     * Unlike startPlay and replay, the URL goes to the player without a validity check.
     */
    override fun updatePlayUrl(url: String) {
        livePlayerView!!.changeUrl(url)
    }
}
