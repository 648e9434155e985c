/*
 * Event carrying the push token the backend just accepted. Only code in this package can create
 * it, and the token cannot change afterwards.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

public class RegisterForPushEvent {

    final String pushToken;

    RegisterForPushEvent(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
