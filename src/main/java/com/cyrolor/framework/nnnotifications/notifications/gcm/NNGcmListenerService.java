/*
 * Base for receiving push messages. It ignores null or empty payloads, reads the "message" string,
 * and hands it with the full bundle to the subclass's generateNotification.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

public abstract class NNGcmListenerService extends GcmListenerService  {

    private static final String TAG = NNGcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {

        if (data != null) {

            if (!data.isEmpty()) {  // has effect of unparcelling Bundle


                // Null when the payload has no "message" key; subclasses receive it as-is.
                String message = data.getString("message");

                generateNotification(message, data);
            }
        }
    }

    protected abstract void generateNotification(String messageBody, Bundle data);
}
