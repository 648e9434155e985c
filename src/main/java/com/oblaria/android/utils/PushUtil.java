/*
 * Registers the device for push notifications through NNRegistrationManager, passing the GCM
 * sender ID when the stored push preference enables GCM and an empty string otherwise. initGCM
 * runs GCM setup only when that preference is on.
 */
package com.oblaria.android.utils;

import com.cyrolor.framework.nnnotifications.notifications.gcm.NNRegistrationManager;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

public class PushUtil {


    /**
     * Read once, when the class loads, from the settings key GcmSenderId.
     */
    public static final String SENDER_ID_GCM = NNSettings.string("GcmSenderId", "YOUR_GCM_SENDER_ID");

    public static void registerDevice() {
        final boolean useGcm = Credentials.loadPushPreferences();

        if (useGcm) {
            //Use GCM messaging system
            NNRegistrationManager.INSTANCE.registerDevice(SENDER_ID_GCM);
        } else {
            NNRegistrationManager.INSTANCE.registerDevice("");
        }

    }

    public static void initGCM(){
        final boolean useGCM = Credentials.loadPushPreferences();
        if (useGCM == true) {
            //Use GCM messaging system
            NNRegistrationManager.INSTANCE.initGCM(SENDER_ID_GCM);
        }
    }
}
