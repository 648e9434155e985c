package com.cyrolor.morelyticssdk.events;

/**
 * Posted on the default EventBus when the server hands out a new device id; read it with
 * Morelytics.getDeviceId().
 */
public class MorelyticsDeviceIdUpdateEvent {
}
