/*
 * Loads a drawable by resource ID, picking the resource call that exists on the running Android
 * version.
 */
package com.zalterix.sdk.live.lib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * 页面样式兼容旧版本
 */
object LiveViewCompact {
    fun getDrawable(context: Context, resId: Int): Drawable {
        // Before Lollipop only the one-argument form exists; newer versions call the two-argument
        // form with a null theme.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.resources.getDrawable(resId)
        } else {
            context.resources.getDrawable(resId, null)
        }
    }

}
