package com.zalterix.sdk.live.chat.eventbus;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;

/**
 * The chat token was refused and refetching gave no usable one; carries no data.
 */
public class TokenIncorrectEvent extends EventDataBaseObj<Object> {

    public TokenIncorrectEvent() {
        super(null);
    }
}
