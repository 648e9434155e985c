/*
 * A list of FirstLevelNotification items for Jackson binding, annotated to ignore unknown JSON
 * properties.
 */
package com.cyrolor.framework.nnnotifications.notifications.notifications.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstLevelNotificationList extends ArrayList<FirstLevelNotification> {

}
