/*
 * Carries a settings change as a group index and an item index.
 */
package com.zalterix.sdk.live.tv.logic.event

data class SettingUpdateEntity(val groupIndex: Int, val itemIndex: Int)
