/*
 * A RelativeLayout with no behaviour of its own; @JvmOverloads supplies the three standard view
 * constructors needed for XML inflation.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class LiveEmptyView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

}
