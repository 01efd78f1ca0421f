package com.zalterix.sdk.live.lib.eventbus.user;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;

/**
 * Sent when the user's mobile number changed; carries the new number.
 */
public class PhoneUpdateEvent extends EventDataBaseObj<String> {
    public PhoneUpdateEvent(String mobile) {
        super(mobile);
    }
}
