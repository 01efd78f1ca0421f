/*
 * Carries a client-info string as an event payload through the EventDataBaseObj constructor.
 */
package com.zalterix.sdk.live.tv.logic.event;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;

public class ClientOfflineEvent extends EventDataBaseObj<String> {
    public ClientOfflineEvent(String clientInfo) {
        super(clientInfo);
    }

}
