/*
 * Connects to the RongIM chat with a given token and, when the token is missing or rejected,
 * fetches a fresh one from the server and tries again. connect resets the shared state (token,
 * caller callback, retry count) and starts connectChat. A rejection goes to retryConnect, which
 * either calls fetchNewToken or gives up. The caller's callback is cleared after its first
 * outcome. Because all state lives in this singleton, calling connect during a retry replaces the
 * token and callback the retry loop uses.
 */
package com.zalterix.sdk.live.tv.logic.manager

import com.zalterix.sdk.live.chat.LiveKit
import com.zalterix.sdk.live.chat.eventbus.TokenIncorrectEvent
import com.zalterix.sdk.live.lib.eventbus.base.EventDelegate
import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.lib.utils.LiveStringUtil
import com.zalterix.sdk.live.tv.logic.bean.user.LiveUser
import com.zalterix.sdk.live.tv.logic.bean.watch.RCTokenInfo
import com.zalterix.sdk.live.tv.logic.http.TVHttpAPI
import io.rong.imlib.RongIMClient

/**
 * rc token 失效时，重新获取token另行连接
 */

object LiveRCConnectManager {

    private const val MAX_RETRY_TIME = 3

    private var retryCount = 0

    private var rcToken : String? = null

    private var callback : RongIMClient.ConnectCallback? = null

    fun connect(rcToken: String, callback : RongIMClient.ConnectCallback) {
        this.rcToken = rcToken
        this.callback = callback
        this.retryCount = 0
        connectChat()
    }



    private fun connectChat() {
        // A missing token skips LiveKit and goes straight to fetching a new one.
        if (!LiveStringUtil.isValid(rcToken)) {
            retryConnect()
        } else {
            LiveKit.connect(this.rcToken, object : RongIMClient.ConnectCallback() {
                // Only token rejection triggers a retry; onError is passed to the caller without
                // retrying.
                override fun onTokenIncorrect() {
                    retryConnect()
                }

                override fun onSuccess(userId: String) {
                    callback?.onSuccess(userId)
                    callback = null
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    callback?.onError(errorCode)
                    callback = null
                }
            })
        }

    }

    /**
     * The give-up path both tells the caller and broadcasts TokenIncorrectEvent to other
     * listeners.
     */
    private fun retryConnect() {
        if (canRetry()) {
            fetchNewToken()
        } else {
            callback?.onTokenIncorrect()
            callback = null

            //扔出token失效的异常事件消息，通知
            EventDelegate.sendEventMsg(TokenIncorrectEvent())
        }
    }

    /**
     * retryCount starts at 0 and grows once per fetch, so fetches happen at counts 0 to 3: up to
     * four before giving up.
     */
    private fun canRetry(): Boolean {
        return retryCount <= MAX_RETRY_TIME
    }

    private fun fetchNewToken() {
        // Counted before the request, so failed fetches also use up the retry budget.
        retryCount++
        TVHttpAPI.getNewRCToken(LiveInfoManager.liveUser as LiveUser, object : AsyncCallback(){
            override fun onFailure(statusCode: Int, responseString: String) {
                retryConnect()
            }

            override fun onSuccess(responseString: String) {
                val tokenInfo = GSONUtil.getResponse(responseString, RCTokenInfo::class.java)
                // An unparsable body or a blank token counts as a failed attempt and retries.
                if (tokenInfo == null || !LiveStringUtil.isValid(tokenInfo.token)) {
                    retryConnect()
                } else {
                    rcToken = tokenInfo.token
                    connectChat()
                }
            }
        })
    }
}
