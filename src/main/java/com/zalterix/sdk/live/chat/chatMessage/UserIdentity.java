package com.zalterix.sdk.live.chat.chatMessage;

/**
 * The sender's role, carried by name in a text message's extra ("identity").
 */
public enum UserIdentity {
    VIEWER
}
