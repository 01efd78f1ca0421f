/*
 * Constants for the three quality levels, where 0 is the highest and 2 the most fluent.
 */
package com.zalterix.sdk.live.tv.logic.constant

object VideoRateType {

    // 超清
    const val HIGH = 0

    // 高清
    const val STANDARD = 1

    // 流畅
    const val FLUENCY = 2
}
