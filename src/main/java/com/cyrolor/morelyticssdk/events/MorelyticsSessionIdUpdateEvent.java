package com.cyrolor.morelyticssdk.events;

/**
 * Posted on the default EventBus when the server returns a session id other than the one held.
 */
public class MorelyticsSessionIdUpdateEvent {

    private final String sessionId;

    public MorelyticsSessionIdUpdateEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
