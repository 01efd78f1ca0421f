/*
 * Carries a NoticeInfo through the event bus, tagged with event type 0x0001.
 */
package com.zalterix.sdk.live.chat.eventbus

import com.zalterix.sdk.live.chat.model.NoticeInfo
import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj

class NoticeUpdateEvent(noticeInfo: NoticeInfo) : EventDataBaseObj<NoticeInfo>(noticeInfo) {
    override val type: Int
        get() = 0x0001
}
