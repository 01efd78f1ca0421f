/*
 * Presenter for the authorization-code screen that keeps a view listener until destroy releases
 * it.
 */
package com.zalterix.sdk.live.tv.logic.presenter.authorize

//授权码页面
class AuthorizePresenter(viewListener: IViewListener?) {
    private var viewListener: IViewListener? = viewListener

    fun checkAuthorizeCode(code : String){

    }

    fun destroy() {
        viewListener = null
    }

    interface IViewListener{

    }

}
