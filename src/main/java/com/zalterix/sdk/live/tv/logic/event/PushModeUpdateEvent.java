/*
 * Wraps a PushModeUpdateEntity as an event payload and overrides getType so that every event of
 * this class reports type 1.
 */
package com.zalterix.sdk.live.tv.logic.event;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;
import com.zalterix.sdk.live.tv.logic.bean.watch.PushModeUpdateEntity;

public class PushModeUpdateEvent extends EventDataBaseObj<PushModeUpdateEntity> {

    @Override
    public int getType() {
        return 1;
    }

    public PushModeUpdateEvent(PushModeUpdateEntity entity) {
        super(entity);
    }

}
