/*
 * Wraps a LiveRoomStatusInfo as an event payload through the base constructor, and overrides
 * getType to report 1, the same type PushModeUpdateEvent returns.
 */
package com.zalterix.sdk.live.tv.logic.event;

import com.zalterix.sdk.live.lib.eventbus.base.EventDataBaseObj;
import com.zalterix.sdk.live.tv.logic.bean.watch.LiveRoomStatusInfo;

public class RoomStatusUpdateEvent extends EventDataBaseObj<LiveRoomStatusInfo> {

    private LiveRoomStatusInfo liveRoomStatusInfo;

    @Override
    public int getType() {
        return 1;
    }

    public RoomStatusUpdateEvent(LiveRoomStatusInfo statusInfo) {
        super(statusInfo);
    }

}
