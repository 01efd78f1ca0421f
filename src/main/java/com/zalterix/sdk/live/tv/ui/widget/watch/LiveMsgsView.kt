/*
 * Scrolls incoming chat messages from right to left across three horizontal lanes. A presenter is
 * created on attach and supplies the messages. Its onNewMsgReceive callback posts MSG_PROCESS to a
 * main-looper handler, and each handled message runs processNext, which fills one free lane. A
 * lane is marked taken when a message starts and is freed by the animation once the message's
 * trailing edge has moved clear of the right side; freeing a lane posts another pass. Message
 * views are built per content type from the LiveKit registry and are recycled through a pool keyed
 * by class name once they scroll off.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView
import com.zalterix.sdk.live.chat.ui.message.GiftMessage
import com.zalterix.sdk.live.chat.ui.message.OfficialMessage
import com.zalterix.sdk.live.chat.ui.message.QuestionMessage
import com.zalterix.sdk.live.chat.ui.message.UnknownMsgView
import com.zalterix.sdk.live.lib.utils.DisplayUtil
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.presenter.watch.LiveMsgsUIPresenter
import com.zalterix.sdk.live.tv.ui.widget.message.TvGiftMessageView
import com.zalterix.sdk.live.tv.ui.widget.message.TvInfoMsgView
import com.zalterix.sdk.live.tv.ui.widget.message.TvOfficialMessageView
import com.zalterix.sdk.live.tv.ui.widget.message.TvQuestionMessageView
import com.zalterix.sdk.live.tv.ui.widget.message.TvTextMsgView

import io.rong.message.InformationNotificationMessage
import io.rong.message.TextMessage

import java.util.Random

/**
 * 类描述  消息弹幕View
 */
class LiveMsgsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LiveMsgsUIPresenter.IViewListener {

    /**
     * SHOW_TIME is the number of seconds used to turn a 540dp distance into a scroll speed.
     * MSG_PROCESS is the only handler message code that triggers work.
     */
    companion object {
        const val SHOW_TIME = 10f
        const val MSG_PROCESS = 1
    }

    private var presenter: LiveMsgsUIPresenter? = null
    /**
     * One flag per lane, true while the lane is free. Indexes 0, 1 and 2 map to msg_container_1,
     * _2 and _3.
     */
    private val linesState = arrayListOf(true, true, true)
    private val screenWidth: Int
    /**
     * Pool of message views that have scrolled off, keyed by view class simple name.
     * onAnimationEnd fills it and getMsgView drains it.
     */
    private val freeMsgView = mutableMapOf<String, MutableList<BaseMsgView>>()
    private val handler: Handler
    /**
     * Scroll speed in pixels per second. It is the same for every message, so wider messages take
     * longer to cross the screen.
     */
    private var speedPxBySec = 0f

    init {
        screenWidth = DisplayUtil.getScreenWidth(context)
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message?) {
                msg?.apply {
                    when (what) {
                        MSG_PROCESS -> {
                            // Dropping queued duplicates collapses a burst of notifications into
                            // one pass. processNext itself re-posts while lanes stay free.
                            removeMessages(MSG_PROCESS)
                            processNext()
                        }
                        else -> {

                        }
                    }
                }
            }
        }
        // 540dp over 10 seconds, i.e. 54dp per second. At a density where 540dp is 1080px, this
        // gives 108px/s.
        speedPxBySec = DisplayUtil.dp2px(context, 540f) / SHOW_TIME
        initView(context)
    }

    private fun initView(context: Context) {
        // The inflated layout must contain msg_container_1 to msg_container_3, which processNext
        // looks up by id.
        LayoutInflater.from(context).inflate(R.layout.widget_msgs_live, this)

        //注册消息view
        LiveKit.registerMessageView(TextMessage::class.java, TvTextMsgView::class.java)
        LiveKit.registerMessageView(
            InformationNotificationMessage::class.java,
            TvInfoMsgView::class.java
        )
        LiveKit.registerMessageView(GiftMessage::class.java, TvGiftMessageView::class.java)
        LiveKit.registerMessageView(QuestionMessage::class.java, TvQuestionMessageView::class.java)
        LiveKit.registerMessageView(OfficialMessage::class.java, TvOfficialMessageView::class.java)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new presenter is created on every attach. Detach destroys and drops it and clears
        // pending MSG_PROCESS messages, so no pass started after removal shows a message.
        presenter = LiveMsgsUIPresenter(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.destroy()
        // Animations still running post passes; without a presenter they start nothing.
        presenter = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Called by the presenter. The work is handed to the main-looper handler, so the lane and view
     * changes run on the main thread.
     */
    override fun onNewMsgReceive() {
        handler.sendEmptyMessage(MSG_PROCESS)
    }

    /**
     * Returns a pooled view of the type registered for the message content class, or else a new
     * one. Content types with no registration get UnknownMsgView. Registered views are created by
     * reflection through a constructor that takes only a Context, and any failure there is
     * rethrown as RuntimeException. A pooled view still holds its old content until the caller
     * calls setContent.
     */
    fun getMsgView(msg: io.rong.imlib.model.Message): BaseMsgView?{
        val msgViewClass = LiveKit.getRegisterMessageView(msg.content.javaClass)
        if (msgViewClass == null) {
            val key = UnknownMsgView::class.java.simpleName
            val views = freeMsgView[key]
            if (views != null && views.size > 0) {
                return views.removeAt(0)
            } else {
                return UnknownMsgView(context)
            }
        } else {
            val key = msgViewClass.simpleName
            val views = freeMsgView[key]
            if (views != null && views.size > 0) {
                return views.removeAt(0)
            } else {
                return try {
                    msgViewClass.getConstructor(Context::class.java)
                        .newInstance(context)
                } catch (e: Exception) {
                    throw RuntimeException("baseMsgView newInstance failed.")
                }
            }
        }
    }

    /**
     * One pass: if a lane is free and the presenter has a message, it places that message in a
     * random free lane and starts its scroll. With no presenter or no pending message it returns
     * with the lanes unchanged. The next pass then comes from onNewMsgReceive or from a lane being
     * freed.
     */
    fun processNext() {
        val availableLines = arrayListOf<Int>()
        for (i in 0 until linesState.size) {
            if (linesState[i]) {
                availableLines.add(i)
            }
        }
        if (availableLines.size > 0) {
            val message = presenter?.getNextMsg()
            if (message != null) {
                val realLineId = availableLines[Random().nextInt(availableLines.size)]
                // The lane is marked busy before the view is created, so the re-check at the end
                // of this pass sees it as taken.
                linesState[realLineId] = false
                val msgView = getMsgView(message)
                if (msgView != null) {
                    msgView.setContent(message)
                    val lp = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    lp.addRule(RelativeLayout.CENTER_VERTICAL)
                    // Setting the left margin to the screen width puts the view just off the right
                    // edge.
                    lp.leftMargin = screenWidth
                    val container: RelativeLayout = when (realLineId) {
                        0 -> findViewById(R.id.msg_container_1)
                        1 -> findViewById(R.id.msg_container_2)
                        2 -> findViewById(R.id.msg_container_3)
                        else -> findViewById(R.id.msg_container_1)
                    }
                    container.addView(msgView, lp)
                    msgView.apply {
                        // The view has not been laid out yet, so an unspecified measure gives its
                        // natural width for the duration and margin math.
                        measure(MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED))
                    }
                    val msgViewWidth = msgView.measuredWidth
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    // Time to travel the screen width plus the view width. For example, a 1920px
                    // screen, a 240px view and 108px/s give 2160*1000/108 = 20000 ms.
                    animator.duration = ((screenWidth + msgViewWidth) * 1000 / speedPxBySec).toLong()
                    animator.interpolator = LinearInterpolator()
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

                        // Makes sure the lane is released once per message, even though updates
                        // keep arriving.
                        var isAllViewShow = false

                        override fun onAnimationUpdate(animation: ValueAnimator?) {
                            val lp = msgView.layoutParams as RelativeLayout.LayoutParams
                            // Linear slide from screenWidth at fraction 0 to -msgViewWidth at
                            // fraction 1. With a 1920px screen and a 240px view, fraction 0.5
                            // gives 1920 - 1080 = 840.
                            lp.leftMargin = (screenWidth - (screenWidth + msgViewWidth) * animation!!.animatedFraction).toInt()
                            msgView.layoutParams = lp
                            //如果消息完全展示则通知新的消息
                            if (!isAllViewShow
                                && lp.leftMargin + msgViewWidth + DisplayUtil.dp2px(context,30f) < screenWidth) {
                                // The lane frees once the right edge is more than 30dp inside the
                                // screen, which leaves a gap before the next message. With 30dp as
                                // 60px, a 1920px screen and a 240px view, that happens when the
                                // margin drops below 1620.
                                isAllViewShow = true
                                linesState[realLineId] = true
                                handler.sendEmptyMessage(MSG_PROCESS)
                            }
                        }
                    })
                    animator.addListener(object : Animator.AnimatorListener {

                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) {
                            // The view is removed from its lane container before pooling, because
                            // a reused view can have only one parent.
                            container.removeView(msgView)
                            //从展示到回收更迭消息资源
                            val key = msgView.javaClass.simpleName
                            if (freeMsgView[key] == null) {
                                freeMsgView[key] = arrayListOf()
                            }
                            freeMsgView[key]?.add(msgView)
                        }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {}
                    })
                    animator.start()
                    //判断是否需要再发送消息
                    availableLines.clear()
                    for (i in 0 until linesState.size) {
                        if (linesState[i]) {
                            availableLines.add(i)
                        }
                    }
                    // Another pass is posted while a second lane is still free, so several queued
                    // messages can start at once across lanes.
                    if (availableLines.size > 0) {
                        handler.sendEmptyMessage(MSG_PROCESS)
                    }
                }
            }
        }
    }

}
