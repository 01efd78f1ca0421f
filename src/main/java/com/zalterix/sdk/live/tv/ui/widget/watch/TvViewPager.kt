/*
 * Provides a ViewPager that ignores key events, with @JvmOverloads generating the one-argument and
 * two-argument constructors.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.KeyEvent

class TvViewPager@JvmOverloads constructor(context: Context, attrs: AttributeSet?=null): ViewPager(context, attrs) {


    /**
     * ViewPager 默认拦截DPAD键盘焦点
     */
    override fun executeKeyEvent(event: KeyEvent): Boolean {
        // Returning false for every key leaves D-pad events unhandled by the pager, so focus can
        // move between child views.
        return false
    }
}
