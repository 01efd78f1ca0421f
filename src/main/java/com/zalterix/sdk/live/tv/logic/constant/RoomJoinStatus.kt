/*
 * Join is zero and leave is one.
 */
package com.zalterix.sdk.live.tv.logic.constant

object RoomJoinStatus {
    const val ROOM_JOIN = 0
    const val ROOM_LEAVE = 1
}
