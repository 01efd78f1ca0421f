/*
 * Constants that tell apart an ordinary viewer, the main presenter and a guest.
 */
package com.zalterix.sdk.live.tv.logic.constant

object RoomType {

    /**
     * 普通观众
     */
    const val ROOM_NORMAL = 1

    /**
     * 主讲
     */
    const val ROOM_GUEST_HOST = 2

    /**
     * 嘉宾
     */
    const val ROOM_GUEST_GUEST = 3
}
