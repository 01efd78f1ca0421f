/*
 * Buffers chat messages from UIMessageEvent in first-in-first-out order and tells the listener
 * that one arrived. The listener pulls them one at a time with getNextMsg. The presenter registers
 * on the event bus at construction, and destroy must run to drop the listener and unregister.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import android.content.Context

import com.zalterix.sdk.live.chat.eventbus.UIMessageEvent
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate

import io.rong.imlib.model.Message

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveMsgsUIPresenter(val context: Context, var viewListener: LiveMsgsUIPresenter.IViewListener?) {

    private val pendingMsg = mutableListOf<Message>()

    init {
        EventDelegate.register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUIMessageEvent(event: UIMessageEvent) {
        // Messages are queued even when viewListener is null, so they can still be pulled later.
        pendingMsg.add(event.data)
        viewListener?.onNewMsgReceive()
    }

    fun destroy() {
        viewListener = null
        EventDelegate.unregister(this)
    }

    fun getNextMsg(): Message? {
        return if (pendingMsg.size > 0) {
            // Removing index 0 returns the oldest message. An empty queue gives null.
            pendingMsg.removeAt(0)
        } else {
            null
        }
    }

    interface IViewListener {
        fun onNewMsgReceive()
    }


}
