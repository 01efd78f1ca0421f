/*
 * Wraps a LiveAdInfo as an event payload by handing it to the EventDataBaseObj constructor.
 */
package com.zalterix.sdk.live.tv.logic.event;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveAdInfo;

public class AdUpdateEvent extends EventDataBaseObj<LiveAdInfo> {
    public AdUpdateEvent(LiveAdInfo liveAdInfo) {
        super(liveAdInfo);
    }
}
