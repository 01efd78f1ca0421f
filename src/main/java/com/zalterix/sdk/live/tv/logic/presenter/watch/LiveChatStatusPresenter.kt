/*
 * Forwards the chat SDK's offline-by-other-client callback to
 * LiveChatStatusManager.sendOfflineEvent, with the session and user ids captured when registering.
 * Registering again first unregisters the previous listener, so LiveKit holds one from here at a
 * time. onDestroy unregisters it.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import com.zalterix.sdk.live.chat.LiveChatStatusAdapterListener
import com.zalterix.sdk.live.chat.LiveChatStatusListener
import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.lib.ui.presenter.IPresenter
import com.zalterix.sdk.live.tv.logic.manager.LiveChatStatusManager

class LiveChatStatusPresenter : IPresenter {

    private var liveChatStatusListener: LiveChatStatusListener? = null

    fun registerChatStatusListener(sessionId: String?, userId: String?) {
        if (liveChatStatusListener != null) {
            unregisterChatStatusListener()
        }

        // The closure captures these ids, so a later registration with other ids needs a new
        // listener.
        liveChatStatusListener = object : LiveChatStatusAdapterListener() {
            override fun offlineByOtherClient() {
                LiveChatStatusManager.sendOfflineEvent(sessionId, userId)
            }
        }

        LiveKit.registerLiveChatStatusListener(liveChatStatusListener)
    }

    private fun unregisterChatStatusListener() {
        if (liveChatStatusListener != null) {
            LiveKit.unregisterLiveChatStatusListener(liveChatStatusListener!!)
        }
    }

    override fun onDestroy() {
        unregisterChatStatusListener()
    }
}
