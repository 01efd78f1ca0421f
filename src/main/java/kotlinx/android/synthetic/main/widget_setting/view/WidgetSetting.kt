// In place of the Kotlin Android Extensions plugin (Gradle only): the views of widget_setting that LiveSettingView uses.
package kotlinx.android.synthetic.main.widget_setting.view

import android.view.View
import android.widget.LinearLayout
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.ui.widget.watch.LiveMenuPanel
import com.zalterix.sdk.live.tv.ui.widget.watch.TvSettingMenuVIew

val View.setting_rate: TvSettingMenuVIew get() = findViewById(R.id.setting_rate)
val View.setting_line: TvSettingMenuVIew get() = findViewById(R.id.setting_line)
val View.setting_bullet: TvSettingMenuVIew get() = findViewById(R.id.setting_bullet)
val View.menu_panel: LiveMenuPanel get() = findViewById(R.id.menu_panel)
val View.left_panel: LinearLayout get() = findViewById(R.id.left_panel)
