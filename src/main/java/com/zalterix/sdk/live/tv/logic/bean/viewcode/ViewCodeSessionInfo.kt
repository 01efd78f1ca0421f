/*
 * Mutable, serializable session and room description with host, organization and image URLs. Start
 * and end times are held twice, as strings and as Long timestamps that default to 0. Switches such
 * as enableCollectInfo are plain Ints.
 */
package com.zalterix.sdk.live.tv.logic.bean.viewcode

import java.io.Serializable

class ViewCodeSessionInfo: Serializable {
    var sessionDesc: String? = null
    var playPasswordHash: String? = null
    var roomId: String? = null
    var roomName: String? = null
    var orgName: String? = null
    var hostName: String? = null
    var hostAvatarUrl: String? = null
    var roomCoverUrl: String? = null
    var enableCollectInfo: Int = 0
    var sessionName: String? = null
    var sessionStartTime: String? = null
    var sessionEndTime: String? = null
    var basePlayCount : Int = 0
    var sessionEndTimeTs: Long = 0
    var roomBgImgUrl : String? = null
    var sessionStartTimeTs : Long = 0
    var sessionId: String? = null
    var type: Int = 0
    var enableWhitelist: Int = 0//1 启用白名单，0-未启用
}
