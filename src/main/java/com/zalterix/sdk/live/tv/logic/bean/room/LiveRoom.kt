/*
 * Mutable, serializable holder for room and session identifiers, a play password and three
 * optional nullable strings.
 */
package com.zalterix.sdk.live.tv.logic.bean.room

import java.io.Serializable

class LiveRoom : Serializable {

    var roomId: String = ""
    var sessionName: String = ""
    var sessionID: String? = null
    var playPwd: String = ""

    var sign: String? = null

    var signV2: String? = null

    var ljCode: String? = null

}
