package com.zalterix.sdk.live.chat;

/**
 * Told about the chat connection of the current user.
 */
public interface LiveChatStatusListener {

    /**
     * The same user connected on another client, which pushed this one offline.
     */
    void offlineByOtherClient();
}
