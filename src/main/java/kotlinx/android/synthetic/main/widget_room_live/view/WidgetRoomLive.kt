// In place of the Kotlin Android Extensions plugin (Gradle only): the views of widget_room_live that LiveRoomView uses.
package kotlinx.android.synthetic.main.widget_room_live.view

import android.view.View
import com.zalterix.sdk.live.chat.ui.widget.GiftFrameLayout
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveMsgsView
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveSettingView
import com.zalterix.sdk.live.tv.ui.widget.watch.TvNoticeView

/**
 * Each getter runs findViewById again on every read and caches nothing. If the receiver's subtree
 * lacks the id, Kotlin's non-null check on the result throws instead of returning null.
 */
val View.gift_layout_upper: GiftFrameLayout get() = findViewById(R.id.gift_layout_upper)
val View.gift_layout_lower: GiftFrameLayout get() = findViewById(R.id.gift_layout_lower)
val View.setting_layout: LiveSettingView get() = findViewById(R.id.setting_layout)
val View.notice_view: TvNoticeView get() = findViewById(R.id.notice_view)
val View.msgs_view: LiveMsgsView get() = findViewById(R.id.msgs_view)
/**
 * start_view is typed as a plain View, so callers get only View members from it.
 */
val View.start_view: View get() = findViewById(R.id.start_view)
