/*
 * Immutable event data for a push mode change: a session id, its orientation, a host id and
 * whether a guest entered. All four are fixed in the constructor and exposed through getters only.
 */
package com.zalterix.sdk.live.tv.logic.bean.watch;

public class PushModeUpdateEntity {

    private boolean isGuestEnter;
    private String sessionId;
    private String sessionLandscape;
    private String hostId;

    /**
     * isGuestEnter comes last in the argument list although it is declared first; positional
     * callers must follow this order.
     */
    public PushModeUpdateEntity(String sessionId, String sessionLandscape, String hostId, boolean isGuestEnter) {
        this.sessionId = sessionId;
        this.sessionLandscape = sessionLandscape;
        this.hostId = hostId;
        this.isGuestEnter = isGuestEnter;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionLandscape() {
        return sessionLandscape;
    }

    public String getHostId() {
        return hostId;
    }

    public boolean isGuestEnter() {
        return isGuestEnter;
    }
}
