/*
 * Constants for showing or hiding bullet comments over the video.
 */
package com.zalterix.sdk.live.tv.logic.constant

object VideoBulletType {

    // 显示弹幕
    const val BULLET_SHOW = 0

    // 隐藏弹幕
    const val BULLET_HIDE = 1
}
