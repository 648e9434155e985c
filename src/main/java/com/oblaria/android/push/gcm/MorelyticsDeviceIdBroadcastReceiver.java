/*
 * Reacts to any broadcast routed to it by asking the shared registration manager to register the
 * device with a fixed sender id.
 */
package com.oblaria.android.push.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrolor.framework.nnnotifications.notifications.gcm.NNRegistrationManager;

public class MorelyticsDeviceIdBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
            NNRegistrationManager.INSTANCE.registerDevice("YOUR_GCM_SENDER_ID");
    }
}
