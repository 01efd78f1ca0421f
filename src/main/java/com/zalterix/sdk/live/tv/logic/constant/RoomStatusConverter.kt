package com.zalterix.sdk.live.tv.logic.constant

/**
 * Turns a pushed RoomChangeStatus code into the RoomStatus code stored as stream status;
 * any other code gives RoomStatus.UNDEFINED.
 */
fun convertToRoomStatus(roomChangeStatus: Int): Int = when (roomChangeStatus) {
    RoomChangeStatus.LIVE_CONTINUE -> RoomStatus.LIVING
    RoomChangeStatus.LIVE_PAUSED -> RoomStatus.PAUSED
    RoomChangeStatus.LIVE_FINISH -> RoomStatus.FINISH
    else -> RoomStatus.UNDEFINED
}
