/*
 * Menu entry with label and index, plus a mutable current-setting flag.
 */
package com.zalterix.sdk.live.tv.logic.business.watch

data class TvMenuItem(
    val text: String,
    val index: Int
) {
    var isCurrentSetting = false
}
