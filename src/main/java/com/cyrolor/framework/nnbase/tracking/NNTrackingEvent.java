package com.cyrolor.framework.nnbase.tracking;

/**
 * An action taken in a view, posted on the EventBus for the app's tracking.
 */
public class NNTrackingEvent {

    private final Class<?> source;
    private String action;
    private String trackingEventType;

    public NNTrackingEvent(Class<?> source) {
        this.source = source;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTrackingEventType(String trackingEventType) {
        this.trackingEventType = trackingEventType;
    }
}
