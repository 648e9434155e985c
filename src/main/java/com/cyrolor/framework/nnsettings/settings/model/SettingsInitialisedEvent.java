package com.cyrolor.framework.nnsettings.settings.model;

/**
 * SettingsInitialisedEvent
 *
 * Event type for different Settings events.
 */

public class SettingsInitialisedEvent {


}
