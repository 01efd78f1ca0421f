package com.zalterix.sdk.live.lib.eventbus.user;

import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;

/**
 * Sent when the host's profile changed; carries the whole profile.
 */
public class HostProfileEvent extends EventDataBaseObj<UserProfile> {
    public HostProfileEvent(UserProfile userProfile) {
        super(userProfile);
    }
}
