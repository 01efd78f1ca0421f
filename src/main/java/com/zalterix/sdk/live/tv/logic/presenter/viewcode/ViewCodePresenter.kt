/*
 * Looks up a viewing code on the server and reports the result to a view listener. The loading
 * indicator is shown in onStart and hidden in onFinish. A session that parses routes the view to
 * the waiting screen. Anything else reaches onError. Every listener call is null-safe, so results
 * arriving after destroy are dropped.
 */
package com.zalterix.sdk.live.tv.logic.presenter.viewcode

import com.zalterix.sdk.live.lib.http.AsyncCallback
import com.zalterix.sdk.live.lib.http.LiveHttpClient
import com.zalterix.sdk.live.lib.utils.GSONUtil
import com.zalterix.sdk.live.tv.logic.bean.viewcode.ViewCodeSessionInfo
import com.zalterix.sdk.live.tv.logic.http.UrlConfig
import java.net.HttpURLConnection

//观看码页面
class ViewCodePresenter(viewListener: IViewListener?) {
    private var viewListener : IViewListener? = viewListener

    fun checkViewCode(code : String){
        // The entered code is built into the request URL by UrlConfig.
        val requestUrl = UrlConfig.getViewCodeSessionInfoUrl(code)
        LiveHttpClient.get(requestUrl, object : AsyncCallback(){

            override fun onStart() {
                viewListener?.showLoading()
            }

            override fun onSuccess(responseString: String?) {
                val codeSessionInfo = GSONUtil.getResponse(responseString, ViewCodeSessionInfo::class.java)
                // A body that does not parse is reported like a failed request.
                if (codeSessionInfo != null) {
                    viewListener?.routeToWaiting(codeSessionInfo)
                } else {
                    // HTTP_OK is passed as the status even though this is reported as an error.
                    viewListener?.onError(HttpURLConnection.HTTP_OK, responseString)
                }
            }

            override fun onFailure(statusCode: Int, responseString: String?) {
                viewListener?.onError(statusCode, responseString)
            }

            override fun onFinish() {
                viewListener?.hideLoading()
            }
        })
    }

    /**
     * Nulling the listener makes the request callbacks still in flight do nothing.
     */
    fun destroy() {
        viewListener = null
    }

    interface IViewListener{
        fun routeToWaiting(viewCodeSessionInfo: ViewCodeSessionInfo)
        fun showLoading()
        fun hideLoading()
        fun onError(statusCode: Int, responseString: String?)
    }

}
