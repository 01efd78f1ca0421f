// In place of the Kotlin Android Extensions plugin (Gradle only): the views of activity_tv_live_tv that LiveTVActivity uses.
package kotlinx.android.synthetic.main.activity_tv_live_tv

import android.app.Activity
import android.widget.FrameLayout
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveStatusView
import com.zalterix.sdk.live.tv.ui.widget.watch.TvViewPager

val Activity.player_layout: FrameLayout get() = findViewById(R.id.player_layout)
val Activity.room_view_pager: TvViewPager get() = findViewById(R.id.room_view_pager)
val Activity.status_view: LiveStatusView get() = findViewById(R.id.status_view)
