/*
 * Plain holder for a speak-permission message: the session it concerns and the permission flag as
 * a string.
 */
package com.zalterix.sdk.live.tv.logic.event;

/**
 * 观众发言状态消息: speakStatus "0" silences this viewer, "1" lets them speak.
 */
public class LiveViewerSpeakStatus {
    private String sessionId;
    /**
     * Kept as a String, so compare it with "0" or "1", not with an int.
     */
    private String speakStatus;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSpeakStatus() {
        return speakStatus;
    }

    public void setSpeakStatus(String speakStatus) {
        this.speakStatus = speakStatus;
    }
}
