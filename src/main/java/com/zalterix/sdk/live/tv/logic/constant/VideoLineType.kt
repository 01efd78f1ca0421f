/*
 * Constants that select between the A and B playback lines.
 */
package com.zalterix.sdk.live.tv.logic.constant

object VideoLineType {

    // A线路
    const val LINE_A = 0

    // B线路
    const val LINE_B = 1
}
