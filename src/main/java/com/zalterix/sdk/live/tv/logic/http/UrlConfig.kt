/*
 * Builds absolute endpoint URLs for the live API by appending a path template to one shared root
 * address. Templates with %s placeholders are filled in order by String.format, so each getter's
 * arguments must be passed in the order its template expects, and a null argument is written as
 * the text null. The root is the only mutable state, and every getter reads it at call time. So
 * setRootUrl must run before URLs are built, and strings built earlier keep the old root.
 */
package com.zalterix.sdk.live.tv.logic.http

object UrlConfig {

    ///////////////////////////////////////////////////////////////////////////
    // property define
    ///////////////////////////////////////////////////////////////////////////

    /** 基础网络接口地址-默认正式环境,外部可以设置成特定测试环境的地址 */
    private var rootUrl: String = "https://api.live-sdk.example/v1/"
    /**
     * Filled with the watch code rather than a room id.
     */
    private var LIVE_VIEW_CODE_SESSION_INFO = "zhibo/rooms/watchcodes/%s/sessioninfo"
    private const val LIVE_QUEUE_JOIN = "zhibo/rooms/%s/queuejoin"
    private const val LIVE_LESS = "zhibo/rooms/%s/less"
    private const val LIVE_STATUS = "zhibo/rooms/%s/status"
    /**
     * The first placeholder is the room id and the second the attendee id, so
     * getHeartBeatUrl("r1", "a2") yields the root plus zhibo/rooms/r1/attendees/a2/active.
     */
    private const val LIVE_HEART_BEAT = "zhibo/rooms/%s/attendees/%s/active"
    private const val ROOM_LEAVE = "zhibo/rooms/%s/attendees/%s/leave"

    /** 判断已有session是否在其他端连接中 */
    private const val LIVE_OTHER_DEVICE_INFO = "zhibo/sessions/%s/users/%s/device"

    /** 房间公告信息接口 */
    private const val ROOM_NOTICES = "zhibo/interactions/sessions/%s/notices"

    /** 房间公聊禁言状态 */
    private const val ROOM_SILENT_STATUS = "zhibo/interactions/sessions/%s/speaking"
    private const val LIVE_AVATAR_LIST = "zhibo/users/avatars"

    /** 用户登陆 */
    private const val USER_TOKEN = "rongyun/tokens"

    /** 访客登陆 */
    private const val ANON_USER_TOKEN = "rongyun/anontoken"

    ///////////////////////////////////////////////////////////////////////////
    // public method
    ///////////////////////////////////////////////////////////////////////////
    fun getUserTokenUrl(): String {
        return rootUrl + USER_TOKEN
    }

    fun getAnonUserTokenUrl(): String {
        return rootUrl + ANON_USER_TOKEN
    }

    /**
     * The templates have no leading slash, so a new root must end with a slash, as the default
     * does, or the root and the template run together.
     */
    fun setRootUrl(rootUrl: String) {
        this.rootUrl = rootUrl
    }

    fun getUserAvatarsUrl(): String {
        return rootUrl + LIVE_AVATAR_LIST
    }

    fun getViewCodeSessionInfoUrl(viewCode: String): String {
        return rootUrl + String.format(LIVE_VIEW_CODE_SESSION_INFO, viewCode)
    }

    fun getQueueJoinUrl(roomId: String): String {
        return rootUrl + String.format(LIVE_QUEUE_JOIN, roomId)
    }

    fun getRoomLessInfoUrl(roomId: String): String {
        return rootUrl + String.format(LIVE_LESS, roomId)
    }

    fun getLiveStatusUrl(roomId: String): String {
        return rootUrl + String.format(LIVE_STATUS, roomId)
    }

    fun getHeartBeatUrl(roomId: String?, attendeeId: String?): String {
        return rootUrl + String.format(LIVE_HEART_BEAT, roomId, attendeeId)
    }

    fun getOtherDeviceInfoUrl(sessionId: String?, userId: String?): String {
        return rootUrl + String.format(LIVE_OTHER_DEVICE_INFO, sessionId, userId)
    }

    fun getRoomNoticeUrl(sessionId: String?): String {
        return rootUrl + String.format(ROOM_NOTICES, sessionId)
    }

    fun getRoomPublicSpeakStatusUrl(sessionId: String?): String {
        return rootUrl + String.format(ROOM_SILENT_STATUS, sessionId)
    }

    fun getRoomLeaveUrl(roomId: String?, attendeeId: String?): String {
        return rootUrl + String.format(ROOM_LEAVE, roomId, attendeeId)
    }

}
