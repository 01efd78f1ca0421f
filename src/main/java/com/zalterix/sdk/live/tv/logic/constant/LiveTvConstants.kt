/*
 * Shared string keys for intent extras and preferences, plus nested groups of numeric codes. These
 * are plain vals, not const, so they are not compile-time constants and cannot be used as
 * annotation arguments.
 */
package com.zalterix.sdk.live.tv.logic.constant

object LiveTvConstants {
    //--------------------------------------------------
    //                 进入直播间
    //--------------------------------------------------
    val INTENT_EXTRA_ROOM_CODE = "roomCode"   //房间唯一代码
    val INTENT_EXTRA_SESSION_NAME = "sessionName" //直播间标题
    val INTENT_EXTRA_ROOM_PLAY_PWD = "roomPlayPwd" //房间播放密码
    val INTENT_EXTRA_USER_ID = "userId"
    val INTENT_EXTRA_USER_NAME = "userName"
    val INTENT_EXTRA_USER_AVATAR = "userAvatar"
    val INTENT_EXTRA_EDIT_USER_NAME = "canEditUserName" //是否可以编辑用户信息标题
    /**
     * SP-prefixed keys sit among the intent keys but use their own prefix, so keep them apart from
     * the extra names.
     */
    val SP_PULL_ROOM_CODE = "spPullRoomCode" //推流房间号
    val SP_PULL_NICK_NAME = "spPullNickName" //推流昵称

    val INTENT_EXTRA_CLEAN_ROOM_INFO = "cleanUserInfo" //是否清除本地用户信息
    val INTENT_EXTRA_LOGIN_NAME = "loginName"
    val INTENT_EXTRA_USER_POINT = "userPoint"
    val INTENT_EXTRA_USER_LJCODE = "userLjCode"
    val INTENT_EXTRA_FROM_LINK = "fromLink"
    val INTENT_EXTRA_FROM_PROLINE = "fromProLine"
    val INTENT_EXTRA_DATA_FROM_LOCAL = "dataFromLocal"
    //进入登录页
    val INTENT_EXTRA_FROM_LOGIN = "fromLogin"
    val INTENT_EXTRA_WEB_LINK = "webLink"

    /**
     * These keys use lowercase snake case, unlike the camelCase field keys above; readers match
     * the exact text.
     */
    val INTENT_ROOM = "live_room"
    val INTENT_USER = "live_user"

    /**
     * User type codes run from 1 to 5 with no gaps and no zero.
     */
    object UserType {
        val LINK = 1
        val WECHAT = 2
        val PHONE = 3
        val EMAIL = 4
        val PROLINE = 5
    }

    //--------------------------------------------------
    //  其他页面需要使用的Preference关键字
    //--------------------------------------------------
    object Preference {
        /**
         * Each key's text equals its constant name.
         */
        val KEY_IS_LOGIN = "KEY_IS_LOGIN"
        val KEY_PHONE = "KEY_PHONE"
        val KEY_EMAIL = "KEY_EMAIL"
        val KEY_LAST_COLLECT_NOTIFY_ID = "KEY_LAST_COLLECT_NOTIFY_ID"
    }

    //--------------------------------------------------
    // 赠送积分页面和积分兑换绑定手机页面需要的常量
    //--------------------------------------------------

    object GiftConstants {
        val GIVEN_POINTS = "GIVEN_POINTS"
        /**
         * Integer request code, unlike the string keys in this group.
         */
        val REQUEST_PHONE_BIND = 1000
    }

    object Bind {
        /**
         * Same text as GiftConstants.GIVEN_POINTS, so either constant names the same key.
         */
        val GIVEN_POINTS = "GIVEN_POINTS"
    }
}
