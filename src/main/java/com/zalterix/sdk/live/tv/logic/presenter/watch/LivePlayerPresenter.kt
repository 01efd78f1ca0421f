/*
 * Chooses the playback URL for a live stream and switches it by line and rate for the view.
 * parseVideoUrl prefers the play stream over jsPlay and rebuilds the per-line URL table through
 * buildItem. It then picks the URL for currentRate, falling back through getAvailablePlayUrl when
 * that URL is empty. switchRate and switchLine later read that table using the shared
 * currentStream and currentRate, so parseVideoUrl must run before either switch call. Empty
 * streams or URLs are reported through the view rather than returned.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import android.content.Context

import com.zalterix.sdk.live.lib.ui.presenter.IPresenter
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.tv.logic.bean.watch.LivePullUrlInfo
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveStreamInfo
import com.zalterix.sdk.live.tv.logic.constant.VideoLineType
import com.zalterix.sdk.live.tv.logic.constant.VideoRateType

class LivePlayerPresenter(private val context: Context, private val view: IPlayerView) :
    IPresenter {
    /**
     * Line and rate are kept between calls; switchLine and switchRate each change one and reuse
     * the other as the second index.
     */
    private var currentStream = VideoLineType.LINE_A
    private var currentRate = VideoRateType.STANDARD
    /**
     * Set only by parseVideoUrl; the switch methods pass new URLs to the view without updating
     * this field.
     */
    private var currentPlayUrl: String? = null
    private val streamList: ArrayList<LivePullUrlInfo> = arrayListOf()
    /**
     * Each entry holds [l0, l1, l2] in that order, so currentRate indexes it directly. Entry 0 is
     * play and entry 1 jsPlay; a missing stream holds no URLs, so currentStream indexes it too.
     */
    private val urlList: ArrayList<List<String?>> = arrayListOf()

    fun getCurrentPlayUrl(): String? {
        return currentPlayUrl
    }

    /**
     * 直播流解析
     */
    fun parseVideoUrl(videoStream: LiveStreamInfo) {
        val liveVideoStream: LivePullUrlInfo?
        if (videoStream.play != null) {
            currentStream = VideoLineType.LINE_A
            liveVideoStream = videoStream.play!!.flvUrls
        } else {
            currentStream = VideoLineType.LINE_B
            // Reached only when play is null, so jsPlay is then expected to be present.
            liveVideoStream = videoStream.jsPlay!!.flvUrls
        }
        if (liveVideoStream == null) {
            //直播流为空
            view.onPlayerStreamEmpty()
            return
        }
        //初始化所有播放url列表
        buildItem(videoStream)
        // Must be set before getAvailablePlayUrl, which dereferences it with !!.
        currentPlayUrlInfo = liveVideoStream
        // Example: with currentRate HIGH the l0 URL is chosen; any rate outside the three cases
        // falls back to l1.
        currentPlayUrl = when (currentRate) {
            VideoRateType.HIGH -> {
                currentPlayUrlInfo?.l0
            }
            VideoRateType.STANDARD -> {
                currentPlayUrlInfo?.l1
            }
            VideoRateType.FLUENCY -> {
                currentPlayUrlInfo?.l2
            }
            else -> currentPlayUrlInfo?.l1
        }
        if (LiveStringUtil.isEmpty(currentPlayUrl)) {
            currentPlayUrl = getAvailablePlayUrl()
            if (LiveStringUtil.isEmpty(currentPlayUrl)) {
                //直播播放地址为空
                view.onPlayerUrlEmpty()
            }
        }
    }

    private fun buildItem(videoStream: LiveStreamInfo) {
        // A new stream info replaces the lists built from the one before.
        streamList.clear()
        urlList.clear()
        if (videoStream.play != null) {
            val liveVideoStream = videoStream.play!!.flvUrls
            streamList.add(liveVideoStream)
            val videoUrlList: ArrayList<String?> = arrayListOf()
            videoUrlList.add(liveVideoStream.l0)
            videoUrlList.add(liveVideoStream.l1)
            videoUrlList.add(liveVideoStream.l2)
            urlList.add(videoUrlList)
        } else {
            urlList.add(listOf(null, null, null))
        }
        if (videoStream.jsPlay != null) {
            val liveVideoStream = videoStream.jsPlay!!.flvUrls
            streamList.add(liveVideoStream)
            val videoUrlList: ArrayList<String?> = arrayListOf()
            videoUrlList.add(liveVideoStream.l0)
            videoUrlList.add(liveVideoStream.l1)
            videoUrlList.add(liveVideoStream.l2)
            urlList.add(videoUrlList)
        } else {
            urlList.add(listOf(null, null, null))
        }
    }

    private var currentPlayUrlInfo: LivePullUrlInfo? = null
    /**
     * Fallback order is l1, l2, l0, and currentRate is changed to match the URL returned. Example:
     * if currentRate is HIGH and l0 is empty but l1 is valid, parseVideoUrl plays l1 and the rate
     * becomes STANDARD.
     */
    private fun getAvailablePlayUrl(): String? {
        return if (LiveStringUtil.isValid(currentPlayUrlInfo!!.l1)) {
            currentRate = VideoRateType.STANDARD
            currentPlayUrlInfo!!.l1
        } else if (LiveStringUtil.isValid(currentPlayUrlInfo!!.l2)) {
            currentRate = VideoRateType.FLUENCY
            currentPlayUrlInfo!!.l2
        } else if (LiveStringUtil.isValid(currentPlayUrlInfo!!.l0)) {
            currentRate = VideoRateType.HIGH
            currentPlayUrlInfo!!.l0
        } else {
            null
        }
    }

    fun getCurrentRate(): Int {
        return currentRate
    }

    fun getCurrentLine(): Int {
        return currentStream
    }

    /**
     * 切换清晰度
     */
    fun switchRate(index: Int) {
        // The rate is stored even when the current line has no URL for it, so a later switchLine
        // uses it; the view is told only when a URL exists.
        currentRate = index
        val url: String? = urlList[currentStream][index]
        if (url != null) {
            view.updatePlayUrl(url)
        }
    }

    /**
     * 切换线路
     **/
    fun switchLine(index: Int) {
        // index must be 0 or 1 or the lookup throws; a line without a stream plays nothing.
        currentStream = index
        val url: String? = urlList[currentStream][currentRate]
        if (url != null) {
            view.updatePlayUrl(url)
        }
    }

    override fun onDestroy() {
    }
}
