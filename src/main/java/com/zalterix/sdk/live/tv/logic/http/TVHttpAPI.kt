/*
 * Builds the TV client's server requests. Each method takes a URL from UrlConfig, fills a
 * parameter map where the endpoint needs one, and hands the request to LiveHttpClient together
 * with the caller's AsyncCallback. setZhiboToken sends no request; it only sets a zhiboToken
 * header on LiveHttpClient. The user-token and queue-join POST bodies get four device fields from
 * appendDeviceInfo. The heartbeat and leave calls pass no callback, so their outcome never reaches
 * the caller.
 */
package com.zalterix.sdk.live.tv.logic.http

import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.http.LiveHttpClient
import com.zalterix.sdk.live.lib.utils.DeviceUtil
import com.zalterix.sdk.live.tv.logic.bean.room.LiveRoom
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser

import java.util.HashMap

/**
 * 接口调用
 */
object TVHttpAPI {

    /**
     * 获取匿名用户token
     */
    fun getAnonUserToken(callback: AsyncCallback) {
        // This GET carries no parameters and no user data, only the URL from UrlConfig.
        var url = UrlConfig.getAnonUserTokenUrl()
        LiveHttpClient.get(url, callback)
    }

    /**
     * 设置直播秘钥
     */
    fun setZhiboToken(zhiboToken: String) {
        // Only the header is set on the shared client here, and nothing is sent.
        LiveHttpClient.setHttpHeader("zhiboToken", zhiboToken)
    }

    /**
     * 获取直播session信息
     */
    fun getUserToken(liveUser: LiveUser, callback: AsyncCallback) {
        val url = UrlConfig.getUserTokenUrl()

        // The map accepts null values, so a missing id, name or avatar is passed on as null rather
        // than dropped.
        val map = HashMap<String, Any?>()
        map["userId"] = liveUser.userId
        map["userName"] = liveUser.userName
        map["avatar"] = liveUser.userAvatar

        appendDeviceInfo(map)
        LiveHttpClient.post(url, map, callback)
    }

    /**
     * 获取newRCToken
     */
    fun getNewRCToken(liveUser: LiveUser, callback: AsyncCallback) {
        // It uses the same URL and body as getUserToken, and differs only by the extra
        // generateToken = 2 entry.
        val url = UrlConfig.getUserTokenUrl()

        val map = HashMap<String, Any?>()
        map["userId"] = liveUser.userId
        map["userName"] = liveUser.userName
        map["avatar"] = liveUser.userAvatar
        map["generateToken"] = 2
        appendDeviceInfo(map)
        LiveHttpClient.post(url, map, callback)
    }

    /**
     * 获取签到验证
     */
    fun joinLiveByQueue(liveRoom: LiveRoom, liveUser: LiveUser, callback: AsyncCallback) {
        // The room id goes into the URL path, while the password, ljCode and user fields go in the
        // POST body.
        val url = UrlConfig.getQueueJoinUrl(liveRoom.roomId)

        val map = HashMap<String, Any?>()
        map["playPassword"] = liveRoom.playPwd
        map["ljCode"] = liveRoom.ljCode
        map["userId"] = liveUser.userId
        // The body key here is nickName, but it takes the value of userName, unlike the userName
        // key used by the token calls.
        map["nickName"] = liveUser.userName
        map["avatar"] = liveUser.userAvatar
        map["loginName"] = liveUser.userLoginName
        map["prdPoint"] = liveUser.userPrdPoints

        appendDeviceInfo(map)
        LiveHttpClient.post(url, map, callback)
    }

    /**
     * 获取直播课程信息
     */
    fun getLiveLessInfo(roomId: String, callback: AsyncCallback) {
        val url = UrlConfig.getRoomLessInfoUrl(roomId)
        LiveHttpClient.get(url, callback)
    }

    /**
     * 获取直播间状态
     */
    fun getLiveStatus(roomId: String, callback: AsyncCallback) {
        val url = UrlConfig.getLiveStatusUrl(roomId)
        LiveHttpClient.get(url, callback)
    }

    /**
     * 增加手机基础信息
     */
    private fun appendDeviceInfo(map: HashMap<String, Any?>) {
        // It writes four fixed keys into the caller's map in place, replacing any entries already
        // stored under the same keys.
        map["clientDevice"] = DeviceUtil.getClientDevice()
        map["osVersion"] = DeviceUtil.getOSVersion()
        map["appVersion"] = DeviceUtil.getVersionName()
        map["deviceId"] = DeviceUtil.getDeviceId()
    }

    /**
     * 发送心跳包
     */
    fun sendHeartBeat(roomId: String?, attendeeId: String?) {
        val url = UrlConfig.getHeartBeatUrl(roomId, attendeeId)
        // The PUT has a null body and a null callback, so failures are never reported back.
        LiveHttpClient.put(url, null, null)
    }

    /**
     * 检查是否被其它终端踢掉
     */
    fun getOtherClientInfo(sessionId: String?, userId: String?, callback: AsyncCallback) {
        val url = UrlConfig.getOtherDeviceInfoUrl(sessionId, userId)
        LiveHttpClient.get(url, callback)
    }

    /**
     * 获取聊天室最新消息
     */
    fun getLiveNewestNotice(sessionId: String?, callback: AsyncCallback) {
        val url = UrlConfig.getRoomNoticeUrl(sessionId)
        val params = HashMap<String, String>()
        // A limit of 1 with an offset of 0 asks for a single entry, the newest notice, passed as
        // GET params.
        params["limit"] = "1"
        params["offset"] = "0"
        LiveHttpClient.get(url, params, callback)
    }


    /**
     * 获取房间的公聊禁言状态
     */
    fun getRoomPublicSpeakStatus(sessionId: String?, callback: AsyncCallback) {
        val url = UrlConfig.getRoomPublicSpeakStatusUrl(sessionId)
        LiveHttpClient.get(url, callback)
    }

    /**
     * 离开直播房间
     */
    fun leaveRoom(roomId: String?, attendeeId: String?) {
        val url = UrlConfig.getRoomLeaveUrl(roomId, attendeeId)
        val map = HashMap<String, Any>()
        // An empty map is sent as the body with no callback, so the caller gets no confirmation of
        // leaving.
        LiveHttpClient.put(url, map, null)
    }
}
