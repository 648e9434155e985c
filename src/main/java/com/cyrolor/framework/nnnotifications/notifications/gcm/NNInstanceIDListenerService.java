/*
 * When the instance ID token is refreshed, starts NNRegistrationIntentService, which fetches a new
 * token and registers it with the backend.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class NNInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, NNRegistrationIntentService.class);

        startService(intent);
    }
}
