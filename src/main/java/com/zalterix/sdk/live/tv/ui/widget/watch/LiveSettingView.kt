/*
 * Builds a TV settings menu with three groups (video rate, line and bullet display), each shown as
 * a group view in a left column plus a shared item panel that moves beside the focused group.
 * Focus on a group view selects it and fills menu_panel with that group's items; clicking an item
 * that differs from the stored value posts a SettingUpdateEvent and refreshes the current-item
 * marks. initSetting should run before the panel is used so that settingMap holds the current
 * values. The bullet group lists only the option that toggles the current state.
 */
package com.zalterix.sdk.live.tv.ui.widget.watch

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.log.LiveLog
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.business.watch.OnMenuItemClickListener
import com.zalterix.sdk.live.tv.logic.business.watch.SettingEntity
import com.zalterix.sdk.live.tv.logic.business.watch.SettingMenuUtils
import com.zalterix.sdk.live.tv.logic.business.watch.TvMenuItem
import com.zalterix.sdk.live.tv.logic.constant.SettingGroupIndex
import com.zalterix.sdk.live.tv.logic.constant.VideoBulletType
import com.zalterix.sdk.live.tv.logic.constant.VideoLineType
import com.zalterix.sdk.live.tv.logic.constant.VideoRateType
import com.zalterix.sdk.live.tv.logic.event.SettingUpdateEntity
import com.zalterix.sdk.live.tv.logic.event.SettingUpdateEvent

import kotlinx.android.synthetic.main.widget_setting.view.*

class LiveSettingView : FrameLayout {

    // These initializers read strings through context, which is available because the superclass
    // constructor has already run.
    private val rateList = arrayListOf(
        TvMenuItem(context.getString(R.string.menu_rate_high), VideoRateType.HIGH),
        TvMenuItem(context.getString(R.string.menu_rate_standard), VideoRateType.STANDARD),
        TvMenuItem(context.getString(R.string.menu_rate_fluency), VideoRateType.FLUENCY)
    )
    private val lineList = arrayListOf(
        TvMenuItem(context.getString(R.string.menu_line_a), VideoLineType.LINE_A),
        TvMenuItem(context.getString(R.string.menu_line_b), VideoLineType.LINE_B)
    )
    private val bulletShowList = arrayListOf(
        TvMenuItem(context.getString(R.string.menu_bullet_open),VideoBulletType.BULLET_SHOW)
    )
    private val bulletHideList = arrayListOf(
        TvMenuItem(context.getString(R.string.menu_bullet_close),VideoBulletType.BULLET_HIDE)
    )

    // viewList and menuList are parallel by position: entry i of menuList holds the items shown
    // for group view i.
    private val viewList = ArrayList<TvSettingMenuVIew>()
    private val menuList = ArrayList<ArrayList<TvMenuItem>>()
    // Maps a group index to its current value, compared against TvMenuItem.index for rate and line
    // and holding BULLET_SHOW or BULLET_HIDE for bullets.
    private val settingMap = HashMap<Int, Int>()

    constructor(context: Context) : this(context, null)

    constructor (context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_setting, this)
        menuList.add(rateList)
        menuList.add(lineList)
        // Starts with the hide option; updateData swaps it once the real bullet state is known.
        menuList.add(bulletHideList)
        viewList.add(setting_rate)
        viewList.add(setting_line)
        viewList.add(setting_bullet)
        initView()
    }

    private fun initView(){
        viewList.forEachIndexed { index, tvSettingMenuVIew ->
            tvSettingMenuVIew.onFocusChangeListener = object :OnFocusChangeListener{
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    LiveLog.d("test","$index  focus change $hasFocus ")
                    // Gaining focus on a group view is what swaps the item panel to that group;
                    // losing focus does nothing.
                    if (hasFocus) {
                        switchMenuPanel(index)
                    }
                }
            }

            tvSettingMenuVIew.apply {
                // Up and down focus targets come from SettingMenuUtils for the three group views
                // and are resolved to view ids through viewList.
                nextFocusUpId = viewList[SettingMenuUtils.getUpProperId(index, 3)].id
                nextFocusDownId = viewList[SettingMenuUtils.getDownProperId(index, 3)].id
            }

        }
    }

    fun initSetting(entity: SettingEntity){
        settingMap.apply {
            put(SettingGroupIndex.Group_RATE,entity.currentRate)
            put(SettingGroupIndex.Group_LINE,entity.currentLine)
            put(SettingGroupIndex.Group_BULLET,if (entity.currentBulletShow) VideoBulletType.BULLET_SHOW else VideoBulletType.BULLET_HIDE)
        }
        updateData()
    }

    private fun updateData(){
        rateList.forEach {
            // Every item is recomputed, so only items whose index equals the stored value are
            // marked current, and none if the group has no stored value.
            it.isCurrentSetting = settingMap[SettingGroupIndex.Group_RATE]==it.index
        }
        lineList.forEach {
            it.isCurrentSetting = settingMap[SettingGroupIndex.Group_LINE] == it.index
        }
        // the bullet menu offers the option opposite to the current state
        if (settingMap[SettingGroupIndex.Group_BULLET]!=VideoBulletType.BULLET_SHOW){
            // Example: with bullets hidden the stored value differs from BULLET_SHOW, so the
            // bullet entry is removed and the single open item is appended and marked current; a
            // missing value takes this branch too. The replacement is appended at the end of
            // menuList, so it matches the bullet view while that group is the last position.
            menuList.removeAt(SettingGroupIndex.Group_BULLET)
            menuList.add(bulletShowList)
            bulletShowList[0].isCurrentSetting = true
        } else {
            menuList.removeAt(SettingGroupIndex.Group_BULLET)
            menuList.add(bulletHideList)
            bulletHideList[0].isCurrentSetting = true
        }
    }

    fun requestSettingFocus(){
        switchMenuPanel(SettingGroupIndex.Group_RATE)
    }

    fun switchMenuPanel(index: Int){
        // Marks the group view selected first, then repositions and refills the panel for it.
        updateSelected(index)
        showMenuPanel(index)
    }

    private fun updateSelected(index: Int){
        viewList.forEachIndexed { i, tvSettingMenuVIew ->
            tvSettingMenuVIew.isSelected = i == index
        }
    }

    private fun showMenuPanel(groupIndex: Int){
        val lp = menu_panel.layoutParams as LinearLayout.LayoutParams
        // Aligns the panel's top with the chosen group view; tops are layout positions, so before
        // the first layout pass the margin comes out as 0.
        lp.topMargin = getMenuPanelMarginTop(groupIndex)
        menu_panel.layoutParams = lp
        LiveLog.d("test","topMargin: ${lp.topMargin}")
        // A new listener is set on each switch, capturing groupIndex so clicks are credited to the
        // group currently shown.
        menu_panel.setOnItemClickListener(object : OnMenuItemClickListener{
            override fun onItemClick(menuIndex: Int) {
                this@LiveSettingView.onItemClick(groupIndex,menuIndex)
            }
        })

        val focusUpIndex = SettingMenuUtils.getUpProperId(groupIndex, 3)
        val focusDownIndex = SettingMenuUtils.getDownProperId(groupIndex, 3)

        // Passes the ids of the group views above and below, the same targets used for the group
        // views in initView.
        menu_panel.showMenuItem(menuList[groupIndex],
                viewList[focusUpIndex].id,
                viewList[focusDownIndex].id)
        menu_panel.requestItemFocus()
    }

    private fun getMenuPanelMarginTop(index: Int): Int {
        val top = viewList[index].top
        LiveLog.d("test","viewList[index].top = $top, left_panel.top = ${left_panel.top}")
        return viewList[index].top - left_panel.top
    }

    private fun onItemClick(groupIndex: Int, itemIndex: Int){
        if (isValidClicked(groupIndex,itemIndex)) {
            // The event is posted before settingMap changes, and the refresh follows it.
            EventDelegate.sendEventMsg(SettingUpdateEvent(SettingUpdateEntity(groupIndex,itemIndex)))
            settingMap[groupIndex] = itemIndex
            updateData()
        }
    }

    private fun isValidClicked(groupIndex: Int, itemIndex: Int): Boolean {
        // A click on the already stored value is ignored and posts nothing; if the group has no
        // stored value yet, any click counts.
        return settingMap[groupIndex] != itemIndex
    }
}
