package com.cyrolor.framework.nnnotifications.notifications.notifications.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One inbox message (second-level notification). Serializable, because NNNotificationsManager
 * caches the list with Java serialization. Expiry and received are epoch seconds as text; width and
 * height are the image size in dp as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;
    private String data;
    private String imageUrl;
    private String width;
    private String height;
    private String expiry;
    private String received;
    private boolean read;

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getReceived() {
        return received;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
