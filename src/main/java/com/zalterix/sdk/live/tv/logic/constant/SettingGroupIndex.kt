/*
 * Constants giving the position of the bitrate, line and bullet-comment setting groups.
 */
package com.zalterix.sdk.live.tv.logic.constant

object SettingGroupIndex {

    // 码率
    const val Group_RATE = 0

    // 线路
    const val Group_LINE = 1

    // 弹幕
    const val Group_BULLET = 2
}
