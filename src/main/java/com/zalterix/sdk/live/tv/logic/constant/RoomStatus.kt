/*
 * Room state codes, from UNDEFINED at -1 up to PAUSED at 3.
 */
package com.zalterix.sdk.live.tv.logic.constant

object RoomStatus {
    const val UNDEFINED = -1
    const val FINISH = 0
    const val STARTED = 1
    const val LIVING = 2
    const val PAUSED = 3
}
