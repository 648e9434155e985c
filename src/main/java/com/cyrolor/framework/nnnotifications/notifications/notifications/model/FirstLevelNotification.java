package com.cyrolor.framework.nnnotifications.notifications.notifications.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the inbox index: the id that fills {NOFID} of the notification URL, its expiry in
 * epoch seconds as text, and whether it has been read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstLevelNotification {

    private String id;
    private String expire;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getExpire() {
        return expire;
    }

    public boolean isRead() {
        return read;
    }
}
