/*
 * Shows up to three menu items in three fixed TextView slots, wires up D-pad focus between them,
 * and reports clicks to a listener. showMenuItem must run before any click or requestItemFocus
 * call, because both read the lateinit menuItems list. showMenuItem stores the items and the up
 * and down focus targets, then updateView fills the used slots and hides the rest.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.business.watch.OnMenuItemClickListener
import com.zalterix.sdk.live.tv.logic.business.watch.SettingMenuUtils
import com.zalterix.sdk.live.tv.logic.business.watch.TvMenuItem

/**
 * 菜单面板
 *
 */
class LiveMenuPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var itemClickListener: OnMenuItemClickListener? = null
    private lateinit var menuItems: List<TvMenuItem>
    /**
     * viewIdList and viewList are parallel lists: position i holds the id and the view of slot i.
     */
    private val viewIdList = ArrayList<Int>()
    private val viewList = ArrayList<TextView>()
    /**
     * These stay -1 until showMenuItem supplies real targets.
     */
    private var focusUpViewId = -1
    private var focusDownViewId = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_menu_panel, this)
        viewIdList.add(R.id.text_view_1)
        viewIdList.add(R.id.text_view_2)
        viewIdList.add(R.id.text_view_3)
        viewList.add(findViewById(R.id.text_view_1))
        viewList.add(findViewById(R.id.text_view_2))
        viewList.add(findViewById(R.id.text_view_3))
        // Each slot's selected state follows its focus, so selected styling marks the focused
        // item.
        viewList.forEachIndexed { i, view ->
            view.setOnFocusChangeListener { v, hasFocus ->
                v.isSelected = hasFocus
            }
            view.setOnClickListener {
                LiveLog.d("test", "LiveMenuPanel view.setOnClickListener")
                // Slot i maps to menuItems[i], but the listener receives that item's index field,
                // which need not equal i.
                itemClickListener?.onItemClick(menuItems[i].index)
            }
        }
    }


    /**
     * 设置选项点击监听器
     */
    fun setOnItemClickListener(listener: OnMenuItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * 设置选项数据
     * @param menuItems 选项数据
     * @param focusUpViewId 按上键跳转的焦点
     * @param focusDownViewId 按下键跳转的焦点
     */
    fun showMenuItem(menuItems: List<TvMenuItem>, focusUpViewId: Int, focusDownViewId: Int) {
        this.menuItems = menuItems
        this.focusUpViewId = focusUpViewId
        this.focusDownViewId = focusDownViewId
        updateView()
    }

    /**
     * 让当前设置项对应的视图请求焦点
     */
    fun requestItemFocus() {
        // Every item flagged as the current setting requests focus in turn; if several are
        // flagged, the last one requests last.
        menuItems.forEachIndexed { index, menuItem ->
            if (menuItem.isCurrentSetting) {
                viewList[index].requestFocus()
            }
        }
    }

    private fun updateView() {
        (0..2).forEach {
            if (it < menuItems.size) {
                viewList[it].visibility = View.VISIBLE
                viewList[it].text = menuItems[it].text
                viewList[it].nextFocusUpId = focusUpViewId
                viewList[it].nextFocusDownId = focusDownViewId
                // SettingMenuUtils returns a slot position that is used to index viewIdList, so it
                // must fall in 0..2.
                viewList[it].nextFocusLeftId = viewIdList[SettingMenuUtils.getLeftProperId(it, menuItems.size)]
                viewList[it].nextFocusRightId = viewIdList[SettingMenuUtils.getRightProperId(it, menuItems.size)]
            } else {
                // GONE removes unused slots from the layout entirely rather than leaving blank
                // space.
                viewList[it].visibility = View.GONE
            }
        }
    }
}
