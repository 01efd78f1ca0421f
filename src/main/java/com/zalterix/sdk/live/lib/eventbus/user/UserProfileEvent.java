package com.zalterix.sdk.live.lib.eventbus.user;

import com.zalterix.sdk.live.lib.business.bean.UserProfile;
import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;

/**
 * Sent when the viewer's own profile changed; carries the whole profile.
 */
public class UserProfileEvent extends EventDataBaseObj<UserProfile> {
    public UserProfileEvent(UserProfile userProfile) {
        super(userProfile);
    }
}
