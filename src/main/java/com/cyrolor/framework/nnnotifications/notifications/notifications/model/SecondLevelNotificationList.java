/*
 * A serializable list of Notification items for Jackson binding, annotated to ignore unknown JSON
 * properties.
 */
package com.cyrolor.framework.nnnotifications.notifications.notifications.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SecondLevelNotificationList extends ArrayList<Notification> implements Serializable {

    /**
     * Serialized instances stay compatible only while this value is left unchanged.
     */
    private static final long serialVersionUID = -5375254802537473682L;

}
