/*
 * Carries one guest change message: a status, the guest room id, the stream id and an orientation,
 * plus session and host ids. Every value is kept as a String, so the numeric codes in the field
 * notes arrive as text such as "0" or "1". Each field stays null until its setter runs.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

public class GuestChangeResult {
    //"status": 0,   0下麦、或1邀请上麦
    private String status;
    //"guestRoomId": 0,   嘉宾的房间id
    private String guestRoomId;
    //"streamId": "",   推流的streamId
    private String streamId;
    //"landscape": 1  1:横屏、0竖屏
    private String landscape;

    private String sessionId;

    private String hostId;

    /**
     * Returns the raw status text, e.g. "1" for an invitation; compare it with string literals,
     * not numbers.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGuestRoomId() {
        return guestRoomId;
    }

    public void setGuestRoomId(String guestRoomId) {
        this.guestRoomId = guestRoomId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }
}
