/*
 * Fetches the room's latest notice and its public-chat speak status over HTTP, passes the results
 * to the view, and signals leaving the room. The presenter registers with EventDelegate when
 * constructed and unregisters in onDestroy, so onDestroy must be called to stop notice events from
 * reaching it.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import android.content.Context

import com.zalterix.sdk.live.chat.eventbus.NoticeUpdateEvent
import com.zalterix.sdk.live.chat.model.NoticeInfoData
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.ui.presenter.IPresenter
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.tv.logic.bean.watch.LivePublicSilentStatus
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveRoomPresenter(private val context: Context, private val view: IRoomView) : IPresenter {

    init {
        EventDelegate.register(this)
    }


    override fun onDestroy() {
        EventDelegate.unregister(this)
    }

    /**
     * 最新公告
     */
    fun fetchLatestNotice(sessionId: String?) {
        TVHttpAPI.getLiveNewestNotice(sessionId, object : AsyncCallback() {
            override fun onSuccess(responseString: String) {
                val noticeInfoData = GSONUtil.getResponse(responseString, NoticeInfoData::class.java)
                // Only the first notice is used; a null parse or an empty list leaves the view
                // unchanged.
                if (noticeInfoData == null || noticeInfoData.datas == null || noticeInfoData.datas.isEmpty()) {
                    return
                }
                // Posts the notice as an event before also setting it on this view directly.
                EventDelegate.sendEventMsg(NoticeUpdateEvent(noticeInfoData.datas[0]))
                view.setNoticeInfo(noticeInfoData.datas[0])
            }
        })
    }

    /**
     * 获取房间的公聊禁言状态
     **/
    fun fetchPublicSpeakStatus(sessionId: String?) {
        TVHttpAPI.getRoomPublicSpeakStatus(sessionId, object : AsyncCallback() {
            override fun onSuccess(responseString: String?) {
                var liveSilentStatus =
                    GSONUtil.getResponse(responseString, LivePublicSilentStatus::class.java)
                if (liveSilentStatus != null) {
                    // A speak value of 0 is passed as true and any other value as false; a failed
                    // parse leaves the view unchanged.
                    view.setPublicSpeakStatus(liveSilentStatus.speak == 0)
                }
            }
        })
    }

    /**
     * 离开房间
     **/
    fun leaveRoom(roomId: String?, attendeeId: String?) {
        // No callback is given, so the outcome of leaving is not observed.
        TVHttpAPI.leaveRoom(roomId, attendeeId)
    }

    /**
     * Runs on the main thread, so the view can be updated from notice events posted on any thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeUpdateEvent(event: NoticeUpdateEvent) {
        view.setNoticeInfo(event.data)
    }

}
