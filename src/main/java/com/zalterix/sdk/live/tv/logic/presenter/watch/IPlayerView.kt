/*
 * Player screen contract: it receives a play URL, or notice that the URL or the stream is empty.
 */
package com.zalterix.sdk.live.tv.logic.presenter.watch

interface IPlayerView {
    fun updatePlayUrl(url:String)
    fun onPlayerUrlEmpty()
    fun onPlayerStreamEmpty()
}
