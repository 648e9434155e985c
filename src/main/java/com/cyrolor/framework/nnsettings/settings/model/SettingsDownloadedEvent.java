package com.cyrolor.framework.nnsettings.settings.model;

/**
 * SettingsDownloadedEvent
 *
 * Event type for different Settings events.
 */

public class SettingsDownloadedEvent {

}
