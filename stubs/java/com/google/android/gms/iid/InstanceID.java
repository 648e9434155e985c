/*
 * Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid), which no package registry
 * serves. With no server to ask, the instance id is a random UUID kept in the app's private
 * preferences: getToken gives the same token for the same sender until deleteInstanceID drops the
 * id, after which the next getToken gives a new one.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid";
    private static final String KEY_ID = "id";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        synchronized (InstanceID.class) {
            String id = preferences.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_ID, id).commit();
            }
            return id + ":" + scope + ":" + authorizedEntity;
        }
    }

    public void deleteInstanceID() throws IOException {
        synchronized (InstanceID.class) {
            preferences.edit().remove(KEY_ID).commit();
        }
    }
}
