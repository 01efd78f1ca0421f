/*
 * Builds, without starting them, the intents that open the authorization screen and the live-TV
 * screen.
 */
package com.zalterix.sdk.live.tv.logic.manager

import android.content.Context
import android.content.Intent
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser
import com.zalterix.sdk.live.tv.logic.constant.LiveTvConstants
import com.zalterix.sdk.live.tv.ui.authorize.activity.AuthorizeActivity
import com.zalterix.sdk.live.tv.ui.watch.LiveTVActivity

object ActivityRouter {
    fun createAuthorizeIntent(context: Context) =
        Intent(context, AuthorizeActivity::class.java)

    /**
     * Room and user travel as extras under LiveTvConstants keys. liveUser may be null, so the
     * receiving screen can get an intent with no user.
     */
    fun createTVIntent(context: Context, liveRoom: LiveRoom, liveUser: LiveUser?) =
        Intent(context, LiveTVActivity::class.java).apply {
            putExtra(LiveTvConstants.INTENT_ROOM, liveRoom)
            putExtra(LiveTvConstants.INTENT_USER, liveUser)
        }
}
