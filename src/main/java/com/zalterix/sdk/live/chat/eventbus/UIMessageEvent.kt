package com.zalterix.sdk.live.chat.eventbus

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj

import io.rong.imlib.model.Message

/**
 * event for changing status to UI
 */
class UIMessageEvent(message: Message) : EventDataBaseObj<Message>(message)
