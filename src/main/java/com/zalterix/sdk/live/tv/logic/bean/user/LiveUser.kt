/*
 * Mutable, serializable user profile built from an RCTokenInfo and later refreshed or copied.
 * createUser fills identity fields and the zhibo token, updateFromToken refreshes tokens and
 * level, and cloneUser copies a subset of fields into a new instance.
 */
package com.zalterix.sdk.live.tv.logic.bean.user

import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.tv.logic.bean.watch.RCTokenInfo

import java.io.Serializable

class LiveUser : Serializable {
    var userId: String? = null
    var userLoginName: String? = null
    var userName: String? = null
    var userType: Int = 0
    var userAvatar: String? = null
    var userPoints: Int = 0 //直播课积分（不是总积分）
    var userPrdPoints: Int = 0 //商品积分
    var userLevel: Int = 0 //用户等级
    var zhiboToken: String? = null
    /**
     * Starts as an empty string, while the other optional strings start null.
     */
    var rcToken: String? = ""
    var isLjLiveUser: Boolean = false //true观看码

    fun updateFromToken(rcTokenInfo: RCTokenInfo) {
        // Each token is replaced only when the incoming value passes LiveStringUtil.isValid, so an
        // invalid incoming token keeps the current one.
        if (LiveStringUtil.isValid(rcTokenInfo.zhiboToken)) {
            this.zhiboToken = rcTokenInfo.zhiboToken
        }
        if (LiveStringUtil.isValid(rcTokenInfo.token)) {
            rcToken = rcTokenInfo.token
        }
        // The level is copied without a check, so an incoming level of 0 sets it to 0.
        this.userLevel = rcTokenInfo.level
    }

    companion object {
        fun createUser(rcTokenInfo: RCTokenInfo): LiveUser {
            val user = LiveUser()
            user.userId = rcTokenInfo.userId
            user.userName = rcTokenInfo.userName
            user.userAvatar = rcTokenInfo.avatar
            user.zhiboToken = rcTokenInfo.zhiboToken
            return user
        }

        /**
         * userType, userPrdPoints, userLevel and rcToken are not copied, so the clone keeps their
         * defaults: 0, 0, 0 and an empty string.
         */
        fun cloneUser(liveUser: LiveUser): LiveUser {
            return LiveUser().apply {
                userId = liveUser.userId
                userName = liveUser.userName
                userAvatar = liveUser.userAvatar
                userLoginName = liveUser.userLoginName
                userPoints = liveUser.userPoints
                zhiboToken = liveUser.zhiboToken
                isLjLiveUser = liveUser.isLjLiveUser
            }
        }
    }
}
