/*
 * Monitors the network from construction until onDestroy. It shows a long toast at start when no
 * network is available. It forwards only Wi-Fi opening, as onNetworkConnect, and disconnection, as
 * onNetworkDisconnect, to the view. Mobile network opening and switches between Wi-Fi and mobile
 * are ignored.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.lib.netmonitor.LiveNetworkManager
import com.zalterix.sdk.live.lib.netmonitor.NetworkManagerListener
import com.zalterix.sdk.live.lib.ui.presenter.IPresenter
import com.zalterix.sdk.live.lib.utils.LiveToastUtil
import com.zalterix.sdk.live.tv.R

class LiveNetworkPresenter(private val view: INetWorkView) : IPresenter {

    init {
        startMonitor()
    }

    override fun onDestroy() {
        stopMonitor()
    }

    private fun startMonitor() {
        // The check runs once at construction. Later losses arrive through onNetworkDisconnected.
        if (!LiveNetworkManager.getInstance().isNetWorkAvailable) {
            LiveToastUtil.showLongToast(R.string.live_pull_no_net_live_player_yxtsdk)
        }

        LiveNetworkManager.getInstance().registerNetworkManagerListener(object : NetworkManagerListener {
            override fun onWifiOpened() {
                view.onNetworkConnect()
                LiveLog.d("net", "onNetworkConnected")
            }

            override fun onMobileNetworkOpened() {
            }

            override fun onNetworkDisconnected() {
                view.onNetworkDisconnect()
                LiveLog.d("net", "onNetworkDisconnected")
            }

            override fun onWifi2Mobile() {
            }

            override fun onMobile2Wifi() {
            }
        })
    }

    private fun stopMonitor() {
        // The call takes no listener argument, so it relies on the manager itself to know which
        // listener to remove.
        LiveNetworkManager.getInstance().unregisterNetworkManagerListener()
    }
}
