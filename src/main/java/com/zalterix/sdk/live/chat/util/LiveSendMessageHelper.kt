/*
 * Builds chat messages of each kind and hands every one to LiveKit.sendMessage; no method returns
 * a result or reports failure.
 */
package com.zalterix.sdk.live.chat.util

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.R
import com.zalterix.sdk.live.chat.model.GiftModel
import com.zalterix.sdk.live.chat.ui.message.GiftMessage
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage
import com.zalterix.sdk.live.lib.utils.LiveResourceUtil

import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage

import org.json.JSONObject

/**
 * 要发送的消息辅助类
 */
object LiveSendMessageHelper {

    /**
     * 发送加入房间提示语
     */
    fun sendJoinRoomMessage() {
        val tip = LiveResourceUtil.getString(R.string.join_room_live_chat_yxtsdk)
        val ircMessage = InformationNotificationMessage.obtain(tip)
        // A joinStatus of 0 in the JSON extra is the only thing that separates this notice from
        // the exit notice, which carries 1 in the same shape.
        val extraMessage = JSONObject()
        extraMessage.put("joinStatus", 0)
        ircMessage.setExtra(extraMessage.toString())
        LiveKit.sendMessage(ircMessage)
    }

    /**
     * 发送退出房间提示语
     */
    fun sendExitRoomMessage() {
        val tip = LiveResourceUtil.getString(R.string.exit_room_live_chat_yxtsdk)
        val ircMessage = InformationNotificationMessage.obtain(tip)
        val extraMessage = JSONObject()
        extraMessage.put("joinStatus", 1)
        ircMessage.setExtra(extraMessage.toString())
        LiveKit.sendMessage(ircMessage)
    }

    fun sendTextMessage(text: String) {
        val textMessage = TextMessage.obtain(text)
        LiveKit.sendMessage(textMessage)
    }

    /**
     * 发送问题消息
     */
    fun sendQuestionMessage(text: String) {
        val questionMessage = QuestionMessage.obtain(text)
        LiveKit.sendMessage(questionMessage)
    }

    fun sendGiftMessage(giftModel: GiftModel, giftCount: Int) {
        val content = GiftHelper.createGiftContent(giftModel)
        // The gift content is built from the model alone, so the count is set afterwards; a count
        // of 5 yields one message with quantity 5, not five messages.
        content.quantity = giftCount

        val giftMessage = GiftMessage.obtain(content)
        LiveKit.sendMessage(giftMessage)
    }

}
