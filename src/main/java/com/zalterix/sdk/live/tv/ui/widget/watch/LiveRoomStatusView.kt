/*
 * Shows the live player's state as a spinner or a failure icon plus a line of text. updateStatus
 * maps each LivePlayerStatus code to one of these displays, and it first cancels any loading
 * countdown that is still running. LOADING starts a 12-step countdown that rewrites the text every
 * second with the remaining count highlighted. If the countdown runs out, it calls updateStatus
 * with FAILED, which switches the view to the failure display. hide also stops the countdown;
 * codes outside the mapping only cancel it.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.utils.LiveBaseCountDownTimer
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.constant.LivePlayerStatus

class LiveRoomStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set only while the LOADING display is active. Cancelling it sets it back to null.
     */
    private var loadingCountDownTimer: LoadingCountDownTimer? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_room_status, this)
    }

    fun updateStatus(status: Int){
        LiveLog.d("test", "updateStatus: $status")
        // Cancelling first means a status change during loading keeps the old countdown from later
        // forcing FAILED over the new state.
        stopLoadingCountDownTimer()
        when(status) {
            LivePlayerStatus.INIT -> showInitStatus()
            LivePlayerStatus.LOADING -> showLoadingStatus()
            LivePlayerStatus.PAUSED -> showPausedStatus()
            LivePlayerStatus.COMPLETED -> showCompletedStatus()
            LivePlayerStatus.FAILED -> showFailureStatus()
            LivePlayerStatus.SWITCHING_PUSHER -> showSwitchingPusherStatus()
            LivePlayerStatus.OFFLINE -> showOfflineStatus()
            LivePlayerStatus.SWITCHING_RATE -> showSwitchingRateStatus()
            LivePlayerStatus.SWITCHING_LINE -> showSwitchingLineStatus()
        }
    }

    private fun showInitStatus(){
        showProgressTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_init_live)
    }

    /**
     * The three helpers pick the indicator: a spinner with no icon, an icon with no spinner, or
     * neither.
     */
    private fun showProgressTipView(){
        val loadingView: ProgressBar = findViewById(R.id.status_loading_view)
        loadingView.visibility = View.VISIBLE
        val failureView: ImageView = findViewById(R.id.status_failure_view)
        failureView.visibility = View.GONE
    }

    private fun showFailureTipView(){
        val loadingView: ProgressBar = findViewById(R.id.status_loading_view)
        loadingView.visibility = View.GONE
        val failureView: ImageView = findViewById(R.id.status_failure_view)
        failureView.visibility = View.VISIBLE
    }

    private fun hideTipView(){
        val loadingView: ProgressBar = findViewById(R.id.status_loading_view)
        loadingView.visibility = View.GONE
        val failureView: ImageView = findViewById(R.id.status_failure_view)
        failureView.visibility = View.GONE
    }

    private fun showLoadingStatus(){
        showProgressTipView()
        // A count of 12 gives a total of (12+1)*1000 = 13000 ms with 1000 ms ticks. The status
        // text for this state is written only by the ticks.
        loadingCountDownTimer = LoadingCountDownTimer(12)
        loadingCountDownTimer?.start()
    }

    private fun stopLoadingCountDownTimer(){
        if (loadingCountDownTimer != null) {
            loadingCountDownTimer!!.cancel()
            loadingCountDownTimer = null
        }
    }

    private fun showPausedStatus(){
        showProgressTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_paused_live)
    }

    /**
     * Completed hides both indicators and leaves only the text.
     */
    private fun showCompletedStatus(){
        hideTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_completed_live)
    }

    private fun showFailureStatus(){
        showFailureTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_failure_live)
    }

    private fun showSwitchingPusherStatus(){
        showProgressTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_switching_pusher_live)
    }

    private fun showOfflineStatus(){
        showFailureTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_offline_live)
    }

    private fun showSwitchingRateStatus(){
        showProgressTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_switching_rate_live)
    }

    private fun showSwitchingLineStatus(){
        showProgressTipView()
        val tvStatusText: TextView = findViewById(R.id.status_text)
        tvStatusText.text = context.getString(R.string.status_switching_line_live)
    }

    fun show(){
        visibility = View.VISIBLE
    }

    fun hide(){
        // Stopping the countdown keeps a hidden view from switching itself to the failure display
        // later.
        stopLoadingCountDownTimer()
        visibility = View.GONE
    }

    /**
     * Runs for (timeCount+1) seconds with one-second ticks. timeCount is formatted and then
     * decremented on each tick, so the text shows 12, 11 and so on.
     */
    private inner class LoadingCountDownTimer(private var timeCount: Int) : LiveBaseCountDownTimer(
        (timeCount + 1).toLong() * 1000, 1000.toLong()) {

        override fun onTick(millisUntilFinished: Long) {
            val text = String.format(context.getString(R.string.status_loading_live), timeCount--)
            // Colors the text from the first '(' to the end with a fixed ARGB color, so only the
            // bracketed count is highlighted.
            val spanStart = text.indexOf('(')
            val style = SpannableStringBuilder(text)
            style.setSpan(ForegroundColorSpan(0xFFFF9933.toInt()), spanStart, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val tvStatusText: TextView = findViewById(R.id.status_text)
            tvStatusText.text = style
        }

        /**
         * Re-enters updateStatus, which drops this timer and shows the failure icon and text.
         */
        override fun onFinish() {
            updateStatus(LivePlayerStatus.FAILED)
        }
    }
}
