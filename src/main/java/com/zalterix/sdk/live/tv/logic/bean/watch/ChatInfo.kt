/*
 * Chat session IDs with defaults, plus mutable room, count and silence state.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch

data class ChatInfo(
    val sessionId: String = "",
    val chatRoomId: String = "",
    val attendeeId: String = ""
) {
    var roomId: String = ""
    var baseCount = 0
    var isSilentByPrivate = false
}
