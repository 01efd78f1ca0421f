/*
 * Hosts the live-room overlay of a TV watch screen: it inflates a layout whose gift, notice,
 * message and settings views it drives, and implements IRoomView so a LiveRoomPresenter can push
 * notice and speak-status results back. The presenter is created only when the view is attached,
 * so initChatView and destroyRoom depend on attachment. Chat setup registers a LiveMessageHandler
 * with LiveKit, and destroyRoom or onOfflineMode unregisters it and leaves the chat room. The
 * other public methods toggle the notice, message and settings views for the hosting screen's key
 * handling.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.controller.GiftAnimManager
import com.zalterix.sdk.live.chat.model.NoticeInfo
import com.zalterix.sdk.live.chat.util.LiveSendMessageHelper
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.bean.watch.ChatInfo
import com.zalterix.sdk.live.tv.logic.business.watch.SettingEntity
import com.zalterix.sdk.live.tv.logic.constant.VideoBulletType
import com.zalterix.sdk.live.tv.logic.manager.LiveMessageHandler
import com.zalterix.sdk.live.tv.logic.presenter.watch.IRoomView
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveRoomPresenter

import io.rong.imlib.RongIMClient

import kotlinx.android.synthetic.main.widget_room_live.view.*

class LiveRoomView : RelativeLayout, IRoomView {

    // Created in onAttachedToWindow, so any method that uses it before the view is first attached
    // throws UninitializedPropertyAccessException.
    private lateinit var roomPresenter: LiveRoomPresenter
    private var bulletType: Int = VideoBulletType.BULLET_SHOW
    // Registered with LiveKit in initChatView and removed in quitRoom; it carries the session id
    // and both the private and public silent flags.
    private val liveMessageHandler = LiveMessageHandler()
    // Null until initChatView runs, in which case destroyRoom passes null room and attendee ids to
    // leaveRoom.
    private var chatInfo : ChatInfo? = null

    constructor(context: Context) : this(context, null)

    constructor (context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_room_live, this)
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        roomPresenter = LiveRoomPresenter(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        roomPresenter.onDestroy()
    }

    private fun initView() {
        gift_layout_upper.setAnimDirect(1)
        gift_layout_lower.setAnimDirect(1)
        // Registers both gift layouts with the shared GiftAnimManager singleton, starting them
        // invisible.
        GiftAnimManager.getInstance().setGiftLayouts(gift_layout_upper, gift_layout_lower,
                GiftAnimManager.VisibleStatus.INVISIBLE)
    }

    /**
     * init chat view
     */
    fun initChatView(chatInfo: ChatInfo) {
        this.chatInfo = chatInfo
        liveMessageHandler.setSessionId(chatInfo.sessionId)
        liveMessageHandler.setPrivateSilentStatus(chatInfo.isSilentByPrivate)
        LiveKit.addEventHandler(liveMessageHandler)
        // These presenter calls need the view to be attached already; their results come back
        // through setNoticeInfo and setPublicSpeakStatus.
        roomPresenter.fetchLatestNotice(chatInfo.sessionId)
        roomPresenter.fetchPublicSpeakStatus(chatInfo.sessionId)
    }

    fun initSettingView(settingEntity: SettingEntity) {
        setting_layout.initSetting(settingEntity)
    }

    fun destroyRoom() {
        LiveSendMessageHelper.sendExitRoomMessage()
        // Order: the exit message goes out before the event handler is removed and the chat room
        // is left, and the presenter is told last.
        quitRoom()
        roomPresenter.leaveRoom(chatInfo?.roomId, chatInfo?.attendeeId)
    }

    private fun quitRoom() {
        LiveKit.removeEventHandler(liveMessageHandler)
        LiveKit.quitChatRoom(object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                // Both outcomes log out, so a failed quit still ends the LiveKit login.
                LiveKit.logout()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                LiveKit.logout()
            }
        })
    }

    fun onOfflineMode() {
        // Unlike destroyRoom, this sends no exit message and does not tell the presenter to leave
        // the room.
        quitRoom()
    }

    override fun setNoticeInfo(noticeInfo: NoticeInfo) {
        notice_view.setNoticeInfo(noticeInfo)
    }

    override fun setPublicSpeakStatus(isSilent: Boolean) {
        // Public silence is kept in the handler alongside the private flag taken from ChatInfo.
        liveMessageHandler.setPublicSilentStatus(isSilent)
    }

    // Returns true when the OK key was consumed by closing a visible notice, and false so the
    // caller can handle it otherwise.
    fun handleOKEvent(): Boolean {
        if (notice_view.visibility == View.VISIBLE) {
            notice_view.visibility = View.GONE
            return true
        }
        return false
    }

    fun isBulletShow() = bulletType == VideoBulletType.BULLET_SHOW

    fun switchBullet(index: Int) {
        bulletType = index
        // Any index other than BULLET_SHOW hides the messages, and isBulletShow then reports
        // false.
        msgs_view.visibility = if (index == VideoBulletType.BULLET_SHOW) View.VISIBLE else View.GONE
    }

    fun isShowSettingView(): Boolean {
        return setting_layout.visibility == View.VISIBLE
    }

    fun showSettingView() {
        // Focus is requested only when the panel was hidden, so repeated calls keep the current
        // selection.
        if (!isShowSettingView()) {
            start_view.visibility = View.VISIBLE
            setting_layout.visibility = View.VISIBLE
            setting_layout.requestSettingFocus()
        }
    }

    fun hideSettingView() {
        start_view.visibility = View.GONE
        setting_layout.visibility = View.GONE
    }

    fun hideNoticeView() {
        notice_view.visibility = View.GONE
    }
}
