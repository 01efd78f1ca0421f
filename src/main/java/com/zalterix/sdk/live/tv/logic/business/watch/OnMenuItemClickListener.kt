/*
 * Callback that receives the index of the clicked menu item.
 */
package com.zalterix.sdk.live.tv.logic.business.watch

interface OnMenuItemClickListener {
    fun onItemClick(menuIndex: Int)
}
