/*
 * Drives the waiting screen for a session. init reads the session info from a Bundle and pushes
 * title, times and host details to the view. It then decides whether the live has started. If the
 * start time is still ahead, getRoomStatus checks the room on the server when a room id exists. A
 * LIVING room is shown as started; otherwise the view gets a countdown in seconds. getRoomId and
 * getRoomPassword read the stored session and return an empty string when none was loaded.
 */
package com.zalterix.sdk.live.tv.logic.presenter.waiting

import android.os.Bundle
import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.tv.logic.bean.viewcode.ViewCodeSessionInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveStatus
import com.zalterix.sdk.live.tv.logic.constant.RoomStatus
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI
import java.util.Date

/**
 * 等候页面
 */
class WaitingPresenter(viewListener : IViewListener?) {

    companion object {
        /**
         * Key under which the caller stores the ViewCodeSessionInfo in the Bundle passed to init.
         */
        const val KEY_SESSION_INFO = "key_session_info"
    }

    private var sessionInfo: ViewCodeSessionInfo? = null

    private var viewListener : IViewListener? = viewListener

    fun destroy() {
        viewListener = null
    }

    fun init(bundle: Bundle?) {
        if (bundle != null){
            // The nullable cast means a missing key leaves sessionInfo null, and init then shows
            // nothing.
            sessionInfo = (bundle.getSerializable(KEY_SESSION_INFO) as ViewCodeSessionInfo?)
        }
        sessionInfo?.apply {
            val beginDate = Date(sessionStartTimeTs)
            val endDate = Date(sessionEndTimeTs)
            val curDate = Date()
            viewListener?.showTitle(sessionName)

            viewListener?.showStartTime(beginDate, endDate)

            viewListener?.showHostInfo(hostName, hostAvatarUrl)

            viewListener?.initDetailInfo(hostName, hostAvatarUrl, sessionDesc)

            // Once the scheduled start has passed, the view is told the live started without
            // asking the server.
            if (beginDate > curDate) {

                getRoomStatus(this)

            } else {
                viewListener?.showLiveHasStart()
            }

        }
    }

    fun getRoomStatus(sessionInfo: ViewCodeSessionInfo){
        val beginDate = Date(sessionInfo.sessionStartTimeTs)
        val curDate = Date()
        val roomId = sessionInfo.roomId
        if (roomId.isNullOrBlank()){
            // The countdown uses whole seconds with truncation, e.g. a start 90,500 ms away gives
            // 90500/1000 = 90. The current time is taken before the request, so request latency is
            // not subtracted.
            viewListener?.showLiveNotStart(((beginDate.time - curDate.time)/1000).toInt())
        } else {
            TVHttpAPI.getLiveStatus(roomId, object : AsyncCallback(){
                override fun onFailure(statusCode: Int, responseString: String) {
                    super.onFailure(statusCode, responseString)
                    // A failed status request falls back to the countdown rather than an error.
                    viewListener?.showLiveNotStart(((beginDate.time - curDate.time)/1000).toInt())
                }

                override fun onSuccess(responseString: String) {
                    val liveStatus = GSONUtil.getResponse(responseString, LiveStatus::class.java)
                    // An unparsable body or any status other than LIVING shows the countdown.
                    if (liveStatus == null || liveStatus.status != RoomStatus.LIVING) {
                        viewListener?.showLiveNotStart(((beginDate.time - curDate.time)/1000).toInt())
                    } else {
                        viewListener?.showLiveHasStart()
                    }
                }
            })
        }
    }

    fun getRoomId() : String {
        return sessionInfo?.roomId ?: ""
    }

    fun getRoomPassword() : String{
        return sessionInfo?.playPasswordHash ?: ""
    }

    interface IViewListener{
        /**
         * 直播未开始状态
         */
        fun showLiveNotStart(secLeft : Int)

        /**
         * 直播已经开始
         */
        fun showLiveHasStart()

        fun showTitle(title : String?)

        fun showStartTime(beginDate : Date, endDate : Date)

        fun showHostInfo(name : String?, avatarUrl : String?)

        fun initDetailInfo(name: String?, avatarUrl: String?, description: String?)
    }
}
