package com.zalterix.sdk.live.tv.logic.bean.watch;

/**
 * 直播间状态; status is a RoomStatus code (0 finish, 1 started, 2 living, 3 paused).
 */
public class LiveStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
