/*
 * Shows the current wall-clock time as HH:mm:ss and refreshes it about once per second while the
 * view is attached to a window. Attaching starts a Handler loop in which each LOOP message updates
 * the text and schedules the next message. Detaching removes the pending message, which ends the
 * loop.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.zalterix.sdk.live.tv.R

class LiveClockView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_clock_live, this)
    }

    companion object {
        private val DELAY: Long = 1000
        private val LOOP = 1
        private val timeFormat = "HH:mm:ss"
    }

    /**
     * A Handler created with no arguments runs on the Looper of the thread that constructs this
     * view.
     */
    private val timeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                LOOP -> {
                    onTimeChanged()
                    var now = SystemClock.uptimeMillis()
                    // This rounds up to the next whole multiple of DELAY in uptime. For example,
                    // now = 12345 gives 12345 + 1000 - 345 = 13000.
                    var next = now + DELAY - now % DELAY
                    sendEmptyMessageAtTime(LOOP, next)
                }
            }
        }
    }

    private fun onTimeChanged() {
        val currentTime = DateFormat.format(timeFormat, System.currentTimeMillis())
        // The TextView is looked up again on every tick.
        findViewById<TextView>(R.id.current_clock_view).text = currentTime
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    private fun start() {
        // Clearing any queued LOOP first keeps a repeated start from running two loops at once.
        timeHandler.removeMessages(LOOP)
        timeHandler.sendEmptyMessage(LOOP)
    }


    private fun stop() {
        // Once the queued message is gone, nothing reschedules it, so the clock stops updating.
        timeHandler.removeMessages(LOOP)
    }


}
