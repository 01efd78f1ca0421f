/*
 * Wrap-around stepping over length items: up and left go back, down and right go forward, so with
 * length 3, up from 0 gives 2 and down from 2 gives 0.
 */
package com.zalterix.sdk.live.tv.logic.business.watch

object SettingMenuUtils {

    fun getUpProperId(index: Int, length: Int): Int {
        return if (index > 0) index - 1 else length - 1
    }

    fun getDownProperId(index: Int, length: Int): Int {
        return if (index < length - 1) index + 1 else 0
    }

    fun getLeftProperId(index: Int, length: Int): Int {
        return if (index > 0) index - 1 else length - 1
    }

    fun getRightProperId(index: Int, length: Int): Int {
        return if (index < length - 1) index + 1 else 0
    }
}
