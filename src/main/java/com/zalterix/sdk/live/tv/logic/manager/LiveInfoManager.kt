/*
 * Keeps the current live room and user in process-wide state shared by every caller. parseIntent
 * fills them from launch extras unless the intent marks them as already held locally. save and
 * restore copy them through a Bundle so they survive Activity recreation, and clear drops both.
 */
package com.zalterix.sdk.live.tv.logic.manager

import android.content.Intent
import android.os.Bundle
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser
import com.zalterix.sdk.live.tv.logic.constant.LiveTvConstants

object LiveInfoManager {

    private const val KEY_LIVE_ROOM = "live_room"
    private const val KEY_LIVE_USER = "live_user"

    var liveRoom: LiveRoom? = null
    var liveUser: LiveUser? = null

    fun clear() {
        liveRoom = null
        liveUser = null
    }

    /**
     * Only non-null values are written, so a later restore leaves a field untouched when its key
     * is absent.
     */
    fun save(bundle: Bundle) {
        liveRoom?.let {
            bundle.putSerializable(KEY_LIVE_ROOM, it)
        }
        liveUser?.let {
            bundle.putSerializable(KEY_LIVE_USER, it)
        }
    }

    fun restore(bundle: Bundle) {
        if (bundle.containsKey(KEY_LIVE_ROOM)) {
            liveRoom = bundle.getSerializable(KEY_LIVE_ROOM) as LiveRoom
        }
        if (bundle.containsKey(KEY_LIVE_USER)) {
            liveUser = bundle.getSerializable(KEY_LIVE_USER) as LiveUser
        }
    }

    /**
     * A null intent, or one without extras, changes nothing.
     */
    fun parseIntent(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            //liveRoom和liveUser是从本地恢复的话，则不需要重新解析intent参数
            val isDataFromLocal =
                intent.getBooleanExtra(LiveTvConstants.INTENT_EXTRA_DATA_FROM_LOCAL, false)
            if (!isDataFromLocal) {
                initDataFromIntent(intent)
            }
        }
    }

    /**
     * Existing objects are reused and overwritten field by field. A missing string extra becomes
     * null, and a missing point count becomes 0.
     */
    private fun initDataFromIntent(intent: Intent) {
        if (liveRoom == null) {
            liveRoom = LiveRoom()
        }
        liveRoom?.let {
            it.roomId = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_ROOM_CODE)
            it.playPwd = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_ROOM_PLAY_PWD)
            it.ljCode = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_USER_LJCODE)
        }

        if (liveUser == null) {
            liveUser = LiveUser()
        }
        liveUser?.let {
            it.userId = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_USER_ID)
            it.userName = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_USER_NAME)
            it.userLoginName = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_LOGIN_NAME)
            it.userAvatar = intent.getStringExtra(LiveTvConstants.INTENT_EXTRA_USER_AVATAR)
            it.userPrdPoints =
                intent.getIntExtra(LiveTvConstants.INTENT_EXTRA_USER_POINT, 0)

            //从proline进入的用户，标记为PROLINE类型
            if (intent.getBooleanExtra(LiveTvConstants.INTENT_EXTRA_FROM_PROLINE, false)) {
                // userType is set only when the flag is true; otherwise a reused user keeps its
                // previous type.
                it.userType = LiveTvConstants.UserType.PROLINE
            }
        }
    }
}
