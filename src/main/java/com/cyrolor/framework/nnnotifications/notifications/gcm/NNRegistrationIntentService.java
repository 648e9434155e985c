/*
 * Fetches a push token for the sender ID saved in preferences, stores it, and posts it with device
 * details and per-type opt-in flags to the push registration URL. onHandleIntent runs on the
 * intent service's worker thread. The static registerWithNNBackend methods make a blocking HTTP
 * call and are also used by NNRegistrationManager from its own threads. A successful post records
 * the time in seconds and posts a RegisterForPushEvent on the default EventBus. The sender ID,
 * token and last-registration time are shared with NNRegistrationManager through the default
 * shared preferences.
 */
package com.cyrolor.framework.nnnotifications.notifications.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NNRegistrationIntentService extends IntentService {

    private static final String TAG = NNRegistrationIntentService.class.getSimpleName();

    /**
     * The constant declared below is a compile-time string, so its value is inlined here even
     * though it is declared later. It is passed to the settings lookup of "RegisterDevice" as the
     * default URL.
     */
    public static final String PUSH_REGISTRATION_URL = SettingsManager.getInstance().getUrl("RegisterDevice", NNRegistrationIntentService.CMS_DEVICE_PUSH_REGISTRATION);

    public static final String CMS_DEVICE_PUSH_REGISTRATION = "https://push.example/service/pushServiceV6/androidDevicePushRegistration.php";

    public static final String REGISTRATION_ID = "REGISTRATION_ID";

    public static final String GCM_ID = "GCM_ID";

    /**
     * JSON map from form field name to the preference key that holds that push type's opt-in flag.
     * It is passed as the default for the NNPushTypes setting.
     */
    private static final String DEFAULT_PUSH_TYPES = "{\"newsletter\":\"newsletter_push\",\"product\":\"product_push\",\"location\":\"location_push\",\"adhoc\":\"adhoc_push\",\"promotion\":\"promo_push\"}";

    /**
     * Stored in seconds, not milliseconds, because NNRegistrationManager adds a week measured in
     * seconds to it.
     */
    public static final String LAST_REGISTERED_TIME = "LAST_REGISTERED_TIME";

    public NNRegistrationIntentService() {

        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String registrationId;

        try {

            // In the (unlikely) event that multiple refresh operations occur simultaneously,
            // ensure that they are processed sequentially.
            synchronized (NNRegistrationIntentService.TAG) {

                // An empty value means no sender ID was saved, so nothing is fetched or
                // registered. NNRegistrationManager also saves INBOXONLY under this key, but it
                // does not start this service in that case.
                String senderId = PreferenceManager.getDefaultSharedPreferences(NNApplication.getContext()).getString(GCM_ID, "");

                if(TextUtils.isEmpty(senderId)) {
                    return;
                }

                InstanceID instanceID = InstanceID.getInstance(this);

                // getToken blocks on the network, which is why it runs here on the worker thread.
                // Any exception lands in the catch below and leaves the stored token unchanged.
                registrationId = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);

                if(TextUtils.isEmpty(registrationId)) {
                    return;
                }

                // The token is saved before the backend call, so it survives a failed post and
                // registerWithNNBackend() can send it again later.
                PreferenceManager.getDefaultSharedPreferences(
                        NNApplication.getContext())
                        .edit()
                        .putString(REGISTRATION_ID, registrationId)
                        .apply();

                registerWithNNBackend(registrationId);
            }

        } catch (Exception e) {
            Log.e(TAG, "Push token registration failed", e);
        }
    }


    /**
     * Re-sends the stored token without requesting a new one, and does nothing when none is
     * stored. The HTTP call is synchronous, so callers need to be off the main thread.
     */
    public static void registerWithNNBackend() {

        String registrationId = PreferenceManager.getDefaultSharedPreferences(NNApplication.getContext()).getString(REGISTRATION_ID, "");

        if (TextUtils.isEmpty(registrationId)) {
            return;
        }

        registerWithNNBackend(registrationId);
    }

    public static void registerWithNNBackend(String registrationId) {

        String appVersion =  SettingsManager.getInstance().getAppVersion();

        // A null or empty device id becomes an empty string, so the form always receives a string.
        String nnDeviceId = TextUtils.isEmpty(NNUtils.INSTANCE.getNNDeviceId()) ? "" : NNUtils.INSTANCE.getNNDeviceId();

        // ANDROID_ID can be null, and String.valueOf then sends the text "null".
        String androidID = Settings.Secure.getString(NNApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String language = SettingsManager.getInstance().getAppLanguageLocale().getLanguage(); // returns something like: "en"

        HashMap<String, String> checkBoxes = NNSettings.object("NNPushTypes", DEFAULT_PUSH_TYPES, HashMap.class);

        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("regID", registrationId)
                .add("deviceID", nnDeviceId)
                .add("androidID", String.valueOf(androidID))
                .add("package", NNApplication.getContext().getPackageName())
                .add("version", appVersion)
                .add("pushSystem", "GCM")
                .add("language", language);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NNApplication.getContext());

        if (checkBoxes != null) {

            // Each entry maps a form field to a preference key, and the field is sent as 1 or 0
            // from that preference, defaulting to opted in. With the default map, "newsletter" is
            // sent as 1 unless the preference newsletter_push is false.
            for (String checkboxKey : checkBoxes.keySet()) {

                String checkboxValue = checkBoxes.get(checkboxKey);

                boolean isChecked = preferences.getBoolean(checkboxValue, true);

                builder.add(checkboxKey, isChecked ? "1" : "0");
            }
        }

        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(PUSH_REGISTRATION_URL)
                .post(builder.build())
                .build();

        try {

            com.squareup.okhttp.Response response = OKHttpManager.INSTANCE.getOkHttpClient().newCall(request).execute();

            // Only the status matters, so the body is closed at once; isSuccessful still works
            // afterwards because it reads the status code.
            response.body().close();

            if(response.isSuccessful()) {

                // Seconds since the epoch, the unit NNRegistrationManager compares against.
                long currentTime = System.currentTimeMillis() / 1000;

                preferences.edit()
                        .putLong(LAST_REGISTERED_TIME, currentTime)
                        .apply();

                // Subscribers receive the accepted token; on the inbox-only path this is the
                // INBOXONLY marker.
                EventBus.getDefault().post(new RegisterForPushEvent(registrationId));
            }

        } catch (IOException e) {
            // A network failure leaves LAST_REGISTERED_TIME unchanged and posts no event.
            // Exceptions other than IOException are not caught here.
            e.printStackTrace();
        }
    }
}
