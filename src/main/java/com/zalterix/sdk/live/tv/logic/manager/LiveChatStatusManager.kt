/*
 * Asks the server which other device holds a session and broadcasts a ClientOfflineEvent whose
 * text describes that device. The call is asynchronous and returns nothing, so the message reaches
 * listeners only through EventDelegate. Each callback path posts one event, and only a parsed
 * OtherDeviceInfo replaces the generic waiting text.
 */
package com.zalterix.sdk.live.tv.logic.manager

import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.lib.utils.LiveResourceUtil
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.tv.R
import com.zalterix.sdk.live.tv.logic.bean.watch.OtherDeviceInfo
import com.zalterix.sdk.live.tv.logic.event.ClientOfflineEvent
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI

object LiveChatStatusManager {

    fun sendOfflineEvent(sessionId: String?, userId: String?) {
        TVHttpAPI.getOtherClientInfo(sessionId, userId, object : AsyncCallback() {
            // The status code is ignored, and a failure still posts the generic waiting message so
            // listeners hear back either way.
            override fun onFailure(statusCode: Int, responseString: String) {
                val otherDeviceInfo = LiveResourceUtil.getString(R.string.waiting_other_device_live)
                EventDelegate.sendEventMsg(ClientOfflineEvent(otherDeviceInfo))
            }

            override fun onSuccess(responseString: String) {
                var otherDeviceInfo =
                    LiveResourceUtil.getString(R.string.waiting_other_device_live)
                if (LiveStringUtil.isValid(responseString)) {
                    val otherInfo: OtherDeviceInfo? =
                        GSONUtil.getResponse(responseString, OtherDeviceInfo::class.java)
                    if (otherInfo != null) {
                        // The text is the left resource string, then clientDevice, then the right
                        // resource string. An empty body, or one that parses to null, keeps the
                        // default text.
                        otherDeviceInfo =
                            (LiveResourceUtil.getString(R.string.other_device_left_live)
                                    + otherInfo.clientDevice
                                    + LiveResourceUtil.getString(
                                R.string.other_device_right_live
                            )
                                    )
                    }
                }
                EventDelegate.sendEventMsg(ClientOfflineEvent(otherDeviceInfo))
            }
        })
    }
}
