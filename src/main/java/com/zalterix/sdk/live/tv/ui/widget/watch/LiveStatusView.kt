/*
 * Shows a status overlay for the live player by choosing between two child panels, a network panel
 * and a room panel, from a status code. updateStatus records the code, then sets this container's
 * visibility and shows one panel while hiding the other. The panels are children of the inflated
 * widget_status layout and are looked up by id on each call. hide collapses the container and both
 * panels.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.constant.LivePlayerStatus

class LiveStatusView : RelativeLayout {

    /**
     * Holds the last code passed to updateStatus and is 0 before any call; hide does not reset it.
     */
    private var currentStatus: Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflates with this as root so room_status_view and network_status_view become children
        // for the later findViewById lookups.
        LayoutInflater.from(context).inflate(R.layout.widget_status, this)
    }

    fun getCurrentStatus(): Int {
        return currentStatus
    }

    fun updateStatus(status: Int) {
        currentStatus = status
        when (status) {
            LivePlayerStatus.LIVING -> {
                // currentStatus is already set, so getCurrentStatus still reports LIVING after the
                // overlay is hidden.
                hide()
            }
            // this status is shown by the network status view
            LivePlayerStatus.NET_DISCONNECT -> {
                visibility = View.VISIBLE
                findViewById<LiveRoomStatusView>(R.id.room_status_view).hide()
                findViewById<LiveNetworkStatusView>(R.id.network_status_view).show()
                findViewById<LiveNetworkStatusView>(R.id.network_status_view).updateStatus(status)
            }
            else -> {
                // Any code other than LIVING or NET_DISCONNECT, including the initial 0, goes to
                // the room panel, which also receives the code.
                visibility = View.VISIBLE
                findViewById<LiveRoomStatusView>(R.id.room_status_view).show()
                findViewById<LiveNetworkStatusView>(R.id.network_status_view).hide()
                findViewById<LiveRoomStatusView>(R.id.room_status_view).updateStatus(status)
            }
        }
    }

    fun hide() {
        visibility = View.GONE
        findViewById<LiveRoomStatusView>(R.id.room_status_view).hide()
        findViewById<LiveNetworkStatusView>(R.id.network_status_view).hide()

    }
}
