/*
 * Network callbacks, which LiveNetworkPresenter calls when Wi-Fi opens and when the network
 * disconnects.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

interface INetWorkView {
    fun onNetworkConnect()
    fun onNetworkDisconnect()
}
