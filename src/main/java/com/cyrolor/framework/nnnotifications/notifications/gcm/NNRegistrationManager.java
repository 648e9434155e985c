/*
 * Decides when this device must register for push, starts the registration, and handles
 * unregistering. initGCM registers again when no token is stored or the last successful
 * registration is over a week old. registerDevice either starts NNRegistrationIntentService with
 * the sender ID or, without Play services or a sender ID, registers the INBOXONLY marker directly.
 * Unregistering deletes the instance ID in the background, then notifies the backend and clears
 * the stored token and time. All state sits in the default shared preferences, under keys defined
 * by NNRegistrationIntentService.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public enum NNRegistrationManager {

    INSTANCE;

    private static final String INBOX_ONLY = "INBOXONLY";

    /**
     * Read once when the enum initializes, with 604,800 seconds (7 days) passed as the default.
     */
    private static final long WEEK_IN_SECONDS = SettingsManager.getInstance().getInteger("WeekInSeconds", (7 * 24 * 60 * 60));

    public final void initGCM(String sender_id) {

        // Seconds, the same unit NNRegistrationIntentService stores.
        long currentTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

        long lastRegisteredTime = 0;

        String registrationId = "";

        // Without a context the token stays empty, which forces the call to registerDevice below.
        if (NNApplication.getContext() != null) {

            // This holds a deadline, not the last registration time. Last registered at 1,000,000
            // s gives 1,604,800 s, so registration repeats only once the clock passes that. Never
            // registered gives 604,800 s, which is long past.
            lastRegisteredTime = getSharedPrefs().getLong(NNRegistrationIntentService.LAST_REGISTERED_TIME, 0) + WEEK_IN_SECONDS;

            registrationId = getSharedPrefs().getString(NNRegistrationIntentService.REGISTRATION_ID, "");
        }

        if (TextUtils.isEmpty(registrationId) || (currentTime > lastRegisteredTime))  {

            registerDevice(sender_id);
        }
    }

    public final void registerDevice(String sender_id) {

        if (isPlayServicesValid() && !TextUtils.isEmpty(sender_id)) {

            // The intent service reads the sender ID from this key, so it has to be saved before
            // the service starts.
            getSharedPrefs().edit().putString(NNRegistrationIntentService.GCM_ID, sender_id).apply();

            Intent intent = new Intent(NNApplication.getContext(), NNRegistrationIntentService.class);

            NNApplication.getContext().startService(intent);

        } else {

            // Fallback path: INBOXONLY is saved as the sender ID and sent to the backend in place
            // of a token. A plain thread is used because registerWithNNBackend blocks on the
            // network.
            getSharedPrefs().edit().putString(NNRegistrationIntentService.GCM_ID, INBOX_ONLY).apply();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    NNRegistrationIntentService.registerWithNNBackend(INBOX_ONLY);
                }
            }).start();
        }
    }

    private static boolean isPlayServicesValid() {

        // A null context counts as Play services being unavailable.
        return NNApplication.getContext() != null && GooglePlayServicesUtil.isGooglePlayServicesAvailable(NNApplication.getContext()) == ConnectionResult.SUCCESS;
    }

    public final void unregisterWithGCM() {

        // Delete the instance ID, then unregister this device with our backend.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... nada) {

                try {

                    if (NNApplication.getContext() != null) {
                        // Invalidates the instance ID and its tokens. An IOException is swallowed,
                        // so onPostExecute still runs and the backend is unregistered anyway.
                        InstanceID.getInstance(NNApplication.getContext()).deleteInstanceID();
                    }

                } catch (IOException e) {

                    return null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // onPostExecute runs on the main thread, which is why unregisterWithNNBackend
                // starts its own thread for the HTTP call.
                unregisterWithNNBackend();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    static void unregisterWithNNBackend() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String appVersion = SettingsManager.getInstance().getAppVersion();

                String nnDeviceId = TextUtils.isEmpty(NNUtils.INSTANCE.getNNDeviceId()) ? "" : NNUtils.INSTANCE.getNNDeviceId();

                String androidID = Settings.Secure.getString(NNApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                // Sends an empty regID with unregister=true. Unlike registration, it includes no
                // language and no push-type flags.
                FormEncodingBuilder builder = new FormEncodingBuilder()
                        .add("regID", "")
                        .add("deviceID", nnDeviceId)
                        .add("androidID", String.valueOf(androidID))
                        .add("package", NNApplication.getContext().getPackageName())
                        .add("version", appVersion)
                        .add("unregister", "true")
                        .add("pushSystem", "GCM");

                String url = NNRegistrationIntentService.PUSH_REGISTRATION_URL;

                com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                        .url(url)
                        .post(builder.build())
                        .build();

                try {

                    com.squareup.okhttp.Response response = OKHttpManager.INSTANCE.getOkHttpClient().newCall(request).execute();

                    // On failure the token and time stay as they were. On success the reset makes
                    // initGCM see an empty token and register again on its next call.
                    if (response.isSuccessful()) {

                        NNRegistrationManager.getSharedPrefs().edit().putString(NNRegistrationIntentService.REGISTRATION_ID, "").putLong(NNRegistrationIntentService.LAST_REGISTERED_TIME, 0).apply(); // Clear the stored registration once the backend accepted it
                    }

                    response.body().close();

                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    /**
     * The default shared preferences, the same store NNRegistrationIntentService uses, so both
     * classes read one set of keys.
     */
    static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(NNApplication.getContext());
    }
}
