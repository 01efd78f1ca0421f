/*
 * Wraps a CollectPlayerInfo as an event payload by passing it unchanged to the EventDataBaseObj
 * constructor.
 */
package com.zalterix.sdk.live.tv.logic.event;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;
import com.zalterix.sdk.live.tv.logic.bean.watch.CollectPlayerInfo;

public class PlayerInfoCollectEvent extends EventDataBaseObj<CollectPlayerInfo> {
    public PlayerInfoCollectEvent(CollectPlayerInfo collectPlayerInfo) {
        super(collectPlayerInfo);
    }
}
