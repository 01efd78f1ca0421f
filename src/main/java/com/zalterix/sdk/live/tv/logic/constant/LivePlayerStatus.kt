package com.zalterix.sdk.live.tv.logic.constant

object LivePlayerStatus {

    const val INIT = 0 //初始状态
    /**
     * This differs from RoomStatus.LIVING (2), so the two code sets are not interchangeable.
     */
    const val LIVING = 1
    const val LOADING = 2 //加载中
    const val PAUSED = 3 //直播暂停
    const val COMPLETED = 4

    const val FAILED = 5 //失败状态
    const val NET_DISCONNECT = 6 //网络断连
    const val SWITCHING_PUSHER = 7 //主播切换
    const val OFFLINE = 8 //直播离线
    const val SWITCHING_RATE = 9 //切换码率
    const val SWITCHING_LINE = 10 //切换线路

}
