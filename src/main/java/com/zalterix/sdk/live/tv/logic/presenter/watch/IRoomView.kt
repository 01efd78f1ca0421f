/*
 * Room screen contract: it receives a NoticeInfo and whether public speaking is silenced.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import com.zalterix.sdk.live.chat.model.NoticeInfo

interface IRoomView {
    fun setNoticeInfo(noticeInfo: NoticeInfo)
    fun setPublicSpeakStatus(isSilent: Boolean)
}
