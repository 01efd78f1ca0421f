/*
 * Builds a menu item with an icon and a label taken from XML attributes. The constructor inflates
 * widget_setting_menu into this view, reads the icon_menu and menuText attributes, recycles the
 * array, and then applies them to the child views.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.tv.R

class TvSettingMenuVIew : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_setting_menu, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TvSettingMenuVIew)
        // Falls back to 0 when the icon_menu attribute is absent.
        val iconSrc = typedArray.getResourceId(R.styleable.TvSettingMenuVIew_icon_menu, 0)
        // This is null when menuText is absent, which leaves the label empty.
        val menuStr = typedArray.getString(R.styleable.TvSettingMenuVIew_menuText)
        // Both values are already in locals, so typedArray is not touched after this call.
        typedArray.recycle()
        findViewById<ImageView>(R.id.icon_item).setImageResource(iconSrc)
        findViewById<TextView>(R.id.text_item).text = menuStr
    }


    fun getTextViewTop(): Int {
        LiveLog.d("test", "text_item.top = ${findViewById<TextView>(R.id.text_item).top}, top = $top")
        // Subtracts this view's top, measured in its own parent, from text_item's top. For
        // example, 12 and 100 give -88. Both values are 0 until layout has run.
        return findViewById<TextView>(R.id.text_item).top - top
    }

}
