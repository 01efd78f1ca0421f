/*
 * Integer codes for a room that continues, pauses or finishes its live session.
 */
package com.zalterix.sdk.live.tv.logic.constant

object RoomChangeStatus {
    const val LIVE_CONTINUE = 1
    const val LIVE_PAUSED = 2
    const val LIVE_FINISH = 3
}
