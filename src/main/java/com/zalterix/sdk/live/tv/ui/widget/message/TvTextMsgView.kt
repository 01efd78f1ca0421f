/*
 * Renders one chat text message as a single styled line in a TextView: a prefix image chosen from
 * the message's extra field, then the sender's formatted name in grey, then the emoji-parsed
 * message content. setContent pulls the TextMessage out of the message and stops early when it has
 * no user info. initTextStyle assembles the spans with SimplifySpanBuild and assigns the result.
 * The base text colour is yellow for the current user's own messages and white for everyone
 * else's.
 */
package com.zalterix.sdk.live.tv.ui.widget.message

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView
import com.zalterix.sdk.live.chat.util.ChatUtils
import com.zalterix.sdk.live.chat.util.TextMessageUtil
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum
import com.zalterix.sdk.live.lib.span.unit.BaseSpecialUnit
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit
import com.zalterix.sdk.live.lib.utils.DisplayUtil
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.ui.widget.emoji.TvEmojiManager

import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class TvTextMsgView @JvmOverloads constructor(context: Context) : BaseMsgView(context) {
    /**
     * Inflates the layout into this view and keeps its tv_msg TextView, which is the only view
     * ever written to.
     */
    private val tvMessage: TextView = LayoutInflater.from(context).inflate(R.layout.msg_text_view_live_tv, this).findViewById(R.id.tv_msg)

    override fun setContent(rcMessage: Message) {
        // Precondition: the message content must be a TextMessage, because this cast throws for
        // any other content type.
        val msg = rcMessage.content as TextMessage
        msg?.let {
            // Without user info there is no id or name to show, so the view keeps whatever text it
            // displayed before.
            if (msg.userInfo == null) {
                return
            }
            initTextStyle(
                    tvMessage,
                    msg.userInfo.userId,
                    msg.extra,
                    ChatUtils.getFormattedName(msg.userInfo.name),
                    TvEmojiManager.parse(context, msg.content, TvMsgConstant.COMMON_MSG_FONT))
        }
    }

    private fun initTextStyle(tvMessage: TextView, userId: String?, extra: String?, name: String?, spanUnitList: List<BaseSpecialUnit>?) {
        val simplifySpanBuild = SimplifySpanBuild(context, tvMessage).apply {
            // The image height is the message font size passed through dp2px, plus one pixel, and
            // the width is 2.3 times that, truncated. For example, a height of 40 px gives a width
            // of (92.0).toInt() = 92.
            var imgHeight = DisplayUtil.dp2px(context, TvMsgConstant.COMMON_MSG_FONT) + 1
            var imgWidth = (imgHeight * 2.3).toInt()
            // TextMessageUtil.getPrefixResId picks the prefix image from the message's extra
            // field.
            val bitmap = BitmapFactory.decodeResource(resources, TextMessageUtil.getPrefixResId(extra))
            appendSpecialUnit(
                    SpecialImageUnit(bitmap, imgWidth, imgHeight)
                            .setGravity(SpecialGravityEnum.CENTER)
            )
            // The name is padded as " name: " so that it sits apart from both the image and the
            // message text.
            appendSpecialUnit(
                    SpecialTextUnit(" ${name}: ")
                            .setTextSize(TvMsgConstant.COMMON_MSG_FONT)
                            .setGravity(SpecialGravityEnum.CENTER)
                            .setSpecialTextColor(ContextCompat.getColor(context, R.color.text_hint_grey_live_chat_yxtsdk))
            )

            // An empty or null userId, or no current user, falls through to white. The base colour
            // applies to every span that sets no colour of its own; the name span sets its own
            // grey.
            if (!TextUtils.isEmpty(userId) && LiveKit.getCurrentUser() != null && userId == LiveKit.getCurrentUser().userId) {

                tvMessage.setTextColor(ContextCompat.getColor(context, R.color.color_text_aux_yellow_c_live))
            } else {
                tvMessage.setTextColor(ContextCompat.getColor(context, R.color.color_white_live))
            }
            // A null list appends nothing, which leaves only the prefix and the name.
            spanUnitList?.forEach {
                appendSpecialUnit(it)
            }
        }
        // The build runs only after all units have been appended; units added after this point
        // would not show.
        tvMessage.text = simplifySpanBuild.build()
    }
}
