/*
 * Receives chat-room messages through an Android Handler, splits them by Message.what into
 * received, sent and error paths, and turns each into UI or state events posted through
 * EventDelegate. Received messages are sorted by content type. Notification messages carry a JSON
 * extra that routes them either to join handling (a joinStatus key) or to a switch on
 * zhiboMessageType. For the switch, the notification's tip text is parsed into beans and wrapped
 * in events. The handler keeps the current session id and two mute flags, and setSessionId should
 * be called before join or status messages arrive, since those paths use it.
 */
package com.zalterix.sdk.live.tv.logic.manager

import android.os.Handler
import android.os.Message

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.controller.GiftAnimManager
import com.zalterix.sdk.live.chat.eventbus.NoticeUpdateEvent
import com.zalterix.sdk.live.chat.eventbus.UIMessageEvent
import com.zalterix.sdk.live.chat.model.NoticeInfo
import com.zalterix.sdk.live.chat.ui.message.GiftMessage
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage
import com.zalterix.sdk.live.chat.util.GiftHelper
import com.zalterix.sdk.live.lib.business.bean.UserProfile
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.eventbus.user.HostProfileEvent
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.lib.utils.JSONUtil
import com.zalterix.sdk.live.lib.utils.LiveNumberUtil
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.tv.logic.bean.msg.LiveCommandBean
import com.zalterix.sdk.live.tv.logic.bean.msg.LiveCommandEnum
import com.zalterix.sdk.live.tv.logic.bean.watch.CollectPlayerInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.GuestChangeResult
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveAdInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveAdUpdateInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveRoomStatusInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.PushModeUpdateEntity
import com.zalterix.sdk.live.tv.logic.constant.RoomJoinStatus
import com.zalterix.sdk.live.tv.logic.event.AdUpdateEvent
import com.zalterix.sdk.live.tv.logic.event.LiveViewerSpeakStatus
import com.zalterix.sdk.live.tv.logic.event.PlayerInfoCollectEvent
import com.zalterix.sdk.live.tv.logic.event.PushModeUpdateEvent
import com.zalterix.sdk.live.tv.logic.event.RoomStatusUpdateEvent
import com.zalterix.sdk.live.tv.logic.event.SessionNameUpdateEvent

import io.rong.imlib.model.MessageContent
import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage

import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * The no-argument Handler constructor binds to the Looper of the constructing thread, so every
 * message is handled on that thread and it must be created on a thread that has a Looper.
 */
class LiveMessageHandler : Handler() {
    /**
     * Stays null until setSessionId is called; it is sent with self-join offline events and
     * matched against the session id in status-change messages.
     */
    private var sessionId: String? = null
    //公共禁言状态
    private var isPublicSilent: Boolean = false

    //个人禁言状态
    private var isPrivateSilent: Boolean = false

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * Also driven by onMyselfStatusChangeMsg; while true, public mute and unmute notices are not
     * shown in the chat list.
     */
    fun setPrivateSilentStatus(isSilent: Boolean) {
        this.isPrivateSilent = isSilent
    }

    fun setPublicSilentStatus(isSilent: Boolean) {
        this.isPublicSilent = isSilent
    }

    /**
     * msg.obj is cast without a check, so every posted Message must carry an IM Message in obj, or
     * the cast throws. what codes: 0 is a received message, 1 is a sent message, -1 is a send
     * error.
     */
    override fun handleMessage(msg: Message) {
        val message = msg.obj as io.rong.imlib.model.Message
        when (msg.what) {
            0 -> processArrivedMessage(message)
            1 -> processSendMessage(message)
            -1 -> processErrorMessage(message)
            else -> LiveLog.e("message", "handleMessage not match: $msg")
        }
    }

    /**
     * Content types not matched here are dropped without logging. Text, question, official and
     * gift messages all go straight to the chat list.
     */
    private fun processArrivedMessage(message: io.rong.imlib.model.Message) {
        val messageContent = message.content
        if (messageContent is InformationNotificationMessage) {
            //通知消息
            processInformationNotificationMessage(message)
        } else if (messageContent is TextMessage) {
            //文本消息
            addUiMessage(message)
        } else if (messageContent is QuestionMessage) {
            //问答消息
            addUiMessage(message)
        } else if (messageContent is OfficialMessage) {
            //系统提示消息
            addUiMessage(message)
        } else if (messageContent is GiftMessage) {
            //礼物消息
            addUiMessage(message)
            //解析礼物并播放
            val gift = GiftHelper.createGift(messageContent)
            // When no gift can be built, the chat line has already been added and only the
            // animation is skipped.
            if (gift != null) {
                GiftAnimManager.getInstance().enqueue(gift)
            }
        }
    }

    /**
     * Single exit for everything that should appear in the chat list; subscribers of
     * UIMessageEvent do the rendering.
     */
    private fun addUiMessage(message: io.rong.imlib.model.Message) {
        EventDelegate.sendEventMsg(UIMessageEvent(message))
    }

    /**
     * @param message 发送的消息
     */
    private fun processSendMessage(message: io.rong.imlib.model.Message) {
        // Only the content is carried over to a new Message, so sender, ids and other fields keep
        // their defaults in the UI copy.
        if (isUIMessageFromMyself(message.content)) {
            val uiMessage = io.rong.imlib.model.Message()
            // timeInMillis is epoch milliseconds whatever the Locale, so this stamps the moment
            // the send was handled.
            uiMessage.receivedTime =
                    Calendar.getInstance(Locale.CHINA).timeInMillis
            uiMessage.content = message.content
            addUiMessage(uiMessage)
        }
    }

    private fun processErrorMessage(message: io.rong.imlib.model.Message) {
        // A null content or null jsonUserInfo ends the method without logging anything.
        val errorLog = message.content?.jsonUserInfo ?: return
        LiveLog.e("message", "processErrorMessage: " + errorLog.toString())
    }

    private fun processInformationNotificationMessage(outerMessage: io.rong.imlib.model.Message) {
        val message = outerMessage.content as InformationNotificationMessage
        val messageTip = message.extra
        // Notifications with no extra carry nothing to route and are ignored.
        if (LiveStringUtil.isEmpty(messageTip))
            return
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(messageTip)
            // joinStatus is checked first, so an extra holding both keys is treated only as a join
            // message.
            if (jsonObject.has("joinStatus")) {
                //进入聊天室系统提示消息通知
                handleJoinMessage(message, jsonObject)
            } else if (jsonObject.has("zhiboMessageType")) {
                //直播间消息
                handleZhiboMessage(outerMessage, jsonObject)
            }
        } catch (e: Exception) {
            // Also catches JSON errors thrown inside the join and zhibo handlers (getInt,
            // getString), so one bad payload never breaks the Handler.
            LiveLog.e("message", e.message)
        }
    }

    private fun handleJoinMessage(message: InformationNotificationMessage, jsonObject: JSONObject) {
        // Throws if joinStatus is not numeric; the caller's catch logs it. Join statuses other
        // than ROOM_JOIN are ignored.
        val joinStatus = jsonObject.getInt("joinStatus")
        if (joinStatus == RoomJoinStatus.ROOM_JOIN) {
            //用户进入聊天室
            var sessionIdForUser = ""
            var landscapeForVideo = ""
            var hostSessionId = ""
            // Missing keys leave the empty default in place.
            if (jsonObject.has("sessionId")) {
                sessionIdForUser = jsonObject.getString("sessionId")
            }
            if (jsonObject.has("landscape")) {
                landscapeForVideo = jsonObject.getString("landscape")
            }
            if (jsonObject.has("hostSessionId")) {
                hostSessionId = jsonObject.getString("hostSessionId")
            }
            val joinUserId = message.userInfo?.userId ?: ""
            // A host session id wins over the user session id. For example,
            // {"joinStatus":…,"sessionId":"a","hostSessionId":"h"} calls processJoinChatRoom("h",
            // landscape, user, true).
            if (!LiveStringUtil.isEmpty(hostSessionId)) {
                processJoinChatRoom(hostSessionId, landscapeForVideo, joinUserId, true)
            } else {
                processJoinChatRoom(
                        sessionIdForUser,
                        landscapeForVideo,
                        joinUserId,
                        false
                )
            }
        }
    }

    private fun handleZhiboMessage(message: io.rong.imlib.model.Message, jsonObject: JSONObject) {
        val informationNotificationMessage = message.content as InformationNotificationMessage
        // The payload handed to each handler is the notification's message text, not the extra;
        // the extra only chooses the type.
        val tip = informationNotificationMessage.message
        // The key was already checked by the caller, so this read only fails on a non-string
        // value, which is caught upstream.
        val messageType = jsonObject.getString("zhiboMessageType")
        if (!LiveStringUtil.isEmpty(messageType)) {
            // Each branch parses tip on its own. StartSign is accepted with no action, and any
            // other type is only logged at debug level with its tip.
            when (messageType) {
                "ZHIBO:ChangeResult" -> {
                    //主讲推流通道切换
                    onChangeMsg(tip)
                    return
                }
                "ZHIBO:Notice" -> {
                    //直播通知消息
                    onNoticeMsg(tip)
                    return
                }
                "ZHIBO:NoSpeaking" -> {
                    //禁言
                    onSilentMsg(message)
                    return
                }
                "ZHIBO:AllowSpeaking" -> {
                    //解除公共禁言
                    onRelieveSilentMsg(message)
                    return
                }
                "ZHIBO:CollectPlayerInfo" -> {
                    //上报学习记录此消息
                    onCollectMsg(tip)
                    return
                }
                "ZHIBO:LiveRoomStatus" -> {
                    //直播间状态改变消息
                    onLiveRoomUpdateMsg(tip)
                    return
                }
                "ZHIBO:SendScantron" -> {
                    //签到开始
                    onStartScantronMsg(tip)
                    return
                }
                "ZHIBO:StopScantron" -> {
                    //停止签到
                    onStopScantronMsg(tip)
                    return
                }
                "ZHIBO:UpdateHost" -> {
                    //更换主讲消息
                    onHostProfileUpdateMsg(tip)
                    return
                }
                "ZHIBO:PublishAd" -> {
                    //直播间广告消息
                    onAdUpdateMsg(tip)
                    return
                }
                "ZHIBO:ChangePlayerStatus" -> {
                    //自己状态改变消息
                    onMyselfStatusChangeMsg(message, tip)
                    return
                }
                "ZHIBO:RefreshSessionName" -> {
                    //直播名称更新消息
                    processUpdateSessionName(tip)
                    return
                }
                "ZHIBO:COMMAND" -> {
                    //直播命令消息
                    onCommandMsg(message, tip)
                    return
                }
                "ZHIBO:Lottery" -> {
                    //抽奖操作
                    onLotteryAction(tip)
                    return
                }
                "ZHIBO:LotteryRandomAttendee" -> {
                    //抽奖随机参与名单
                    onLotteryAttendee(tip)
                    return
                }
                "ZHIBO:LotteryAwardee" -> {
                    //抽奖中奖名单
                    onLotteryAwardee(tip)
                    return
                }
                "ZHIBO:StartSign" -> {
                    //开始签到
                    return
                }
                else -> {
                    LiveLog.d("test", "no match : $tip")
                }
            }
        }
    }

    /**
     * 更换主讲消息：
     * 要显示新的主讲画面
     *
     * @param tip 提示
     */
    private fun onHostProfileUpdateMsg(tip: String) {
        // A tip that cannot be parsed yields null and no event is sent.
        val hostUserProfile = GSONUtil.getResponse(tip, UserProfile::class.java)
        if (hostUserProfile != null) {
            EventDelegate.sendEventMsg(HostProfileEvent(hostUserProfile))
        }
    }

    private fun onSilentMsg(message: io.rong.imlib.model.Message) {
        // The public flag changes in every case, but the notice is shown only while the user is
        // not individually muted.
        setPublicSilentStatus(true)
        if (!isPrivateSilent)
            addUiMessage(message)
    }

    private fun onRelieveSilentMsg(message: io.rong.imlib.model.Message) {
        // Same gating as onSilentMsg: clearing the public mute is hidden from a user who is still
        // individually muted.
        setPublicSilentStatus(false)
        if (!isPrivateSilent)
            addUiMessage(message)
    }

    private fun onLotteryAction(tip: String) {}
    private fun onLotteryAttendee(tip: String) {}
    private fun onLotteryAwardee(tip: String) {}

    /**
     * 开启签到
     *
     * @param tip
     */
    private fun onStartScantronMsg(tip: String) {}

    /**
     * 有人进入聊天室：
     * 若是自己，则发送离线事件
     * 若为他人，则更改音视频流及布局
     *
     * @param sessionIdForUser 若为观看类型为视频，则此id对应视频流id；否则无效
     * @param landscapeForVideo 标示视频的横竖屏
     * @param joinUserId 标示进入聊天室用户的id
     * @param isHostRoom 标示进入聊天室的用户是否为Host
     */
    private fun processJoinChatRoom(
            sessionIdForUser: String, landscapeForVideo: String,
            joinUserId: String, isHostRoom: Boolean
    ) {
        // If the joining user is the current user, the same account has entered elsewhere, so an
        // offline event is sent with this handler's sessionId. For any other user, a stream and
        // layout update is posted only when a valid session id came with the join.
        val currentUserId = LiveKit.getCurrentUser().userId
        if (LiveStringUtil.equals(joinUserId, currentUserId)) {
            LiveChatStatusManager.sendOfflineEvent(sessionId, joinUserId)
        } else if (LiveStringUtil.isValid(sessionIdForUser)) {
            val entity = PushModeUpdateEntity(
                    sessionIdForUser,
                    landscapeForVideo,
                    joinUserId,
                    isHostRoom
            )
            EventDelegate.sendEventMsg(PushModeUpdateEvent(entity))
        }
    }

    //更新主持人及音视频通道
    private fun onChangeMsg(tip: String) {
        // Channel changes always mark the entity as host (true), and hostId is used as the user
        // id.
        val changeResult = GSONUtil.getResponse(tip, GuestChangeResult::class.java)
        if (changeResult != null) {
            val entity = PushModeUpdateEntity(
                    changeResult.sessionId,
                    changeResult.landscape,
                    changeResult.hostId,
                    true
            )
            EventDelegate.sendEventMsg(PushModeUpdateEvent(entity))
        }
    }

    //直播间消息更新
    private fun onNoticeMsg(tip: String) {
        // The parsed notice is forwarded unchanged; a null parse sends nothing.
        val noticeInfo = GSONUtil.getResponse(tip, NoticeInfo::class.java)
        if (noticeInfo != null) {
            EventDelegate.sendEventMsg(NoticeUpdateEvent(noticeInfo))
        }
    }
    //直播间状态更新
    private fun onLiveRoomUpdateMsg(tip: String) {
        // Same pattern: parse the tip, then post an event only on success.
        val liveRoomStatusInfo = GSONUtil.getResponse(tip, LiveRoomStatusInfo::class.java)
        if (liveRoomStatusInfo != null)
            EventDelegate.sendEventMsg(RoomStatusUpdateEvent(liveRoomStatusInfo))
    }

    private fun onStopScantronMsg(tip: String) {
        //停止签到
    }

    /**
     * Host收到学员签到信息，进行展示
     *
     * @param tip
     */
    private fun onCommandMsg(message: io.rong.imlib.model.Message, tip: String) {
        val liveCommandBean = GSONUtil.getResponse(tip, LiveCommandBean::class.java)
        if (liveCommandBean != null) {
            // The wire type is compared with the enum's ordinal, so the numbers depend on
            // LiveCommandEnum's declaration order. Commands other than sign are dropped.
            if (liveCommandBean.type == LiveCommandEnum.COMMAND_SIGN.ordinal) {
                //添加签到信息到消息界面
                addUiMessage(message)
            }
        }
    }

    /**
     * 处理上报消息
     *
     * @param tip
     */
    private fun onCollectMsg(tip: String) {
        // The parsed report request is forwarded to whoever collects player info; a null parse
        // sends nothing.
        val collectPlayerInfo = GSONUtil.getResponse(tip, CollectPlayerInfo::class.java)
        if (collectPlayerInfo != null)
            EventDelegate.sendEventMsg(PlayerInfoCollectEvent(collectPlayerInfo))
    }

    /**
     * 广告更新
     *
     * @param tip
     */
    private fun onAdUpdateMsg(tip: String) {
        val liveAdUpdateInfo = GSONUtil.getResponse(tip, LiveAdUpdateInfo::class.java)
        if (liveAdUpdateInfo != null)
            // The update bean is converted with LiveAdInfo.createAdInfo before posting, so
            // subscribers receive a LiveAdInfo, not the raw update.
            EventDelegate.sendEventMsg(AdUpdateEvent(LiveAdInfo.createAdInfo(liveAdUpdateInfo)))
    }

    /**
     * 处理自己状态改变消息，暂时只处理发言状态改变
     *
     * @param message
     * @param msg
     */
    private fun onMyselfStatusChangeMsg(message: io.rong.imlib.model.Message, msg: String?) {
        if (!LiveStringUtil.isEmpty(msg)) {
            // Only status changes that carry speakStatus are handled. Status changes meant for
            // other sessions are ignored entirely.
            if (JSONUtil.hasKey(msg, "speakStatus")) {
                val viewerSpeakStatus = GSONUtil.getResponse(msg, LiveViewerSpeakStatus::class.java)
                if (viewerSpeakStatus != null) {
                    if (LiveStringUtil.equals(viewerSpeakStatus.sessionId, sessionId)) {
                        // 0 turns individual mute on and 1 turns it off. Any other value leaves
                        // the flag unchanged, but the message is still shown.
                        val speakStatus = LiveNumberUtil.getInt(viewerSpeakStatus.speakStatus)
                        //个人禁言
                        if (speakStatus == 0) {
                            setPrivateSilentStatus(true)
                        } else if (speakStatus == 1) {
                            setPrivateSilentStatus(false)
                        }
                        addUiMessage(message)
                    }
                }
            }
        }
    }

    /**
     * @param messageContent 消息
     * @return 是否需要显示到消息界面上
     */
    private fun isUIMessageFromMyself(messageContent: MessageContent): Boolean {
        // Used only for sent messages. Any notification whose extra has joinStatus is hidden;
        // every other content type is shown.
        return if (messageContent is InformationNotificationMessage) {
            //非用户自己的进入退出信息都要显示到消息界面
            !isMyselfEnterOrExitMessage(messageContent)
        } else {
            true
        }
    }

    private fun isMyselfEnterOrExitMessage(informationNotificationMessage: InformationNotificationMessage): Boolean {
        // Only the presence of the key is checked, not its value or which user it names.
        return JSONUtil.hasKey(informationNotificationMessage.extra, "joinStatus")
    }

    /**
     * 处理更改直播间名称消息，并更新到界面
     *
     * @param tip
     */
    private fun processUpdateSessionName(tip: String) {
        // A missing or invalid sessionName sends no event, so the current title stays.
        val sessionName = JSONUtil.getString(tip, "sessionName")
        if (LiveStringUtil.isValid(sessionName))
            EventDelegate.sendEventMsg(SessionNameUpdateEvent(sessionName))
    }

}
