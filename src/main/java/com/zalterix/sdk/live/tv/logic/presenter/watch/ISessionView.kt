/*
 * Screen contract for a live session: state callbacks (ready with a LiveJoinInfo, living, paused,
 * completed), a query for whether the player is playing, quit dialogs that take string resource
 * ids, error and pusher-switching views, and replay and quit actions.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

import android.support.annotation.StringRes

import com.zalterix.sdk.live.tv.logic.bean.watch.LiveJoinInfo

interface ISessionView {
    fun onSessionCompleted()
    fun onSessionReady(info: LiveJoinInfo)
    fun onSessionLiving()
    fun onSessionPaused()

    fun isPlayerPlaying(): Boolean
    fun showSingleQuitDialog(@StringRes resId: Int)
    fun showTwoButtonQuitDialog(@StringRes resId: Int)
    fun showErrorDialog()
    fun showSwitchingPusherView()
    fun replay()
    fun quit()
}
