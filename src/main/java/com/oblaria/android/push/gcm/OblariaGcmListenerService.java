/*
 * Turns an incoming push message into a system notification that opens StartupActivity with the
 * message data when tapped. Nothing is shown when the stored registration id equals the configured
 * inbox-only token, or when the message body is empty. Each shown message raises a persisted
 * counter. On Android 8 and later, a channel is created first so that the notification can be
 * posted to it. Sound, lights and vibration are each switched on only when their own setting is 1.
 */
package com.oblaria.android.push.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.oblaria.android.R;
import com.oblaria.android.StartupActivity;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.Prefs;
import com.cyrolor.framework.nnnotifications.notifications.gcm.NNGcmListenerService;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class OblariaGcmListenerService extends NNGcmListenerService {
    @Override
    protected void generateNotification(String messageBody, Bundle data) {

        // The token comparison uses the "InboxOnlyPushToken" setting, falling back to "INBOXONLY".
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the counter or
        // the notification code.
        if (!Prefs.getString("REGISTRATION_ID").equals(NNSettings.string("InboxOnlyPushToken", "INBOXONLY")) && !TextUtils.isEmpty(messageBody)) {

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing key reads as 0, so the first message stores 1. apply() writes in the
            // background, so a read made right after may still see the old value.
            int currentcount = sharedPref.getInt("notificationcountkey", 0) + 1;
            sharedPref.edit().putInt("notificationcountkey", currentcount).apply();

            Intent intent = new Intent(getApplicationContext(), StartupActivity.class);
            intent.putExtras(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The same id is used for both the channel and the builder. On Android 8 and later, a
            // notification posted to a channel id that was never created is not displayed.
            String channelId = NNSettings.string("DefaultPushChannelId", "nn4m_all");

            // Create channel for Android Oreo
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, NNSettings.string("DefaultPushChannelName", "Default"), importance);
                NotificationManager notificationManager = (NotificationManager) NNApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // Creating a channel whose id already exists does not make a second channel,
                    // so this can safely run for every message.
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }


            // Generate the notification
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras each time. Tapping the notification therefore opens StartupActivity with the
            // latest message's data.
            Notification notification = (
                    new NotificationCompat.Builder(getApplicationContext(), channelId))
                    .setContentTitle("Oblaria")
                    .setContentText(messageBody)
                    .setTicker("Oblaria")
                    .setSmallIcon(R.drawable.ic_notification).setContentIntent(PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true).build();
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            // Set the sound
            if (SettingsManager.getInstance().getInteger("NotificationSound") == 1) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            // Set the lights
            if (SettingsManager.getInstance().getInteger("NotificationLights") == 1) {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }

            // Set the vibrate
            if (SettingsManager.getInstance().getInteger("NotificationVibration") == 1) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            // The fixed id 0 makes each new message replace the previous notification in the tray,
            // while the counter above keeps growing.
            notificationManager.notify(0, notification);
        }
    }
}
