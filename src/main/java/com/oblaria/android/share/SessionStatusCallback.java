/*
 * Sends each Facebook session state change to the owning activity's updateView, ignoring the state
 * and exception, so the share flow is evaluated again.
 */
package com.oblaria.android.share;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {
    final MCFacebookActivity activity;

    SessionStatusCallback(MCFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        activity.updateView();
    }
}
