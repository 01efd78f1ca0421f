package com.zalterix.sdk.live.player.view;

/**
 * What LivePlayerView reports about the stream it plays. Called on the main thread.
 */
public interface LivePlayerStatusListener {
    /** The stream is ready and playback has started. */
    void onLivePrepared();

    /** The stream reached its end. */
    void onLiveCompleted();

    /** The stream could not be opened or broke off while playing. */
    void onLiveFailed();
}
