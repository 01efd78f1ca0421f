/*
 * Immutable snapshot of the current rate, line and bullet-show setting values.
 */
package com.zalterix.sdk.live.tv.logic.business.watch

data class SettingEntity(
    val currentRate: Int,
    val currentLine: Int,
    val currentBulletShow: Boolean
)
