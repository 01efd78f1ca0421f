/*
 * Shows a network status notice. The layout is inflated once, updateStatus sets the text only for
 * NET_DISCONNECT, and show and hide switch between visible and gone.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.constant.LivePlayerStatus

class LiveNetworkStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_network_status, this)
    }

    /**
     * Any other status code leaves the current text unchanged.
     */
    fun updateStatus(status: Int){
        when(status) {
            LivePlayerStatus.NET_DISCONNECT -> showNetworkDisconnectStatus()
        }
    }

    private fun showNetworkDisconnectStatus(){
        val tvStatusText: TextView = findViewById(R.id.status_text)
        // getText returns a CharSequence, so any styling in the string resource is kept.
        tvStatusText.text = context.getText(R.string.status_net_disconnect_live)
    }

    fun show(){
        visibility = View.VISIBLE
    }

    fun hide(){
        visibility = View.GONE
    }
}
