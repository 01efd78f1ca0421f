package com.zalterix.sdk.live.chat;

/**
 * LiveChatStatusListener with empty defaults: override what is needed.
 */
public abstract class LiveChatStatusAdapterListener implements LiveChatStatusListener {

    @Override
    public void offlineByOtherClient() {
    }
}
