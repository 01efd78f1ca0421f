/*
 * Carries a session-name string as an event payload through the EventDataBaseObj constructor.
 */
package com.zalterix.sdk.live.tv.logic.event;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;

public class SessionNameUpdateEvent extends EventDataBaseObj<String> {
    public SessionNameUpdateEvent(String sessionName) {
        super(sessionName);
    }
}
