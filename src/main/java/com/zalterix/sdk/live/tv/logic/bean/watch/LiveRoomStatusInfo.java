/*
 * Plain holder for one room-status update: a status code, host and session ids and a screen
 * orientation flag, each read and written only through its getter and setter.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

/**
 * 直播间状态更新消息; status is a RoomChangeStatus code (1 continue, 2 paused, 3 finish).
 */
public class LiveRoomStatusInfo {
    /**
     * Holds RoomChangeStatus codes, not RoomStatus ones; convertToRoomStatus maps one to the
     * other.
     */
    private int status;
    private String hostId;
    private String sessionId;
    /**1横屏, 0竖屏*/
    private int landscape;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getLandscape() {
        return landscape;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }
}
