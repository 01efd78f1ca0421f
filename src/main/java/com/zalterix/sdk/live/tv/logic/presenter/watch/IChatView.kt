/*
 * Chat screen contract: LiveChatPresenter calls initRoomView after joining a room and
 * showOfflineView when the client goes offline.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

interface IChatView {

    fun initRoomView()
    fun showOfflineView()
}
