/*
 * Stores or clears a remembered login. The username goes into the default SharedPreferences, and
 * the password is encrypted into a "login" file in the app files directory, the file that
 * Credentials.loadPasswordOldWay reads and moves into Security's store.
 */
package com.oblaria.android.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.oblaria.android.MCApplication;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnbase.utilities.Security;

import java.io.File;

public class LogIn {

    public static boolean storeUserDetails(String LOG_TAG, boolean savePassword, String username, String password) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MCApplication.getContext());
        boolean storedSuccessful = false;
        if (savePassword) {
            // commit writes synchronously, unlike the apply calls in Credentials.
            sp.edit().putString("username", username).commit();
            try {
                byte[] encryptedPassword = Security.encryptPassword(password);
                DiskManager.getDiskManager().saveBinaryFile(MCApplication.getContext().getFilesDir().getAbsolutePath(), "login", encryptedPassword);
                // True only when encryption and the file write raised no exception; the username
                // is saved even when they fail.
                storedSuccessful = true;
            } catch (Exception e) {
                Log.e(LOG_TAG, "Password encryption failed. Cannot store password", e);
            }
        } else {
            String storageDir = MCApplication.getContext().getFilesDir().getAbsolutePath();

            String path = "" + MCApplication.getContext().getFilesDir().getAbsolutePath();
            if(!path.startsWith("/")){
                path = "/"+path;
            }

            boolean result = new File(storageDir, "login").delete();

            // The result is the negation of the delete, so it is true when no file was removed,
            // for example when none existed.
            storedSuccessful = !result;
            sp.edit().putString("username", "").commit();
        }
        return storedSuccessful;
    }

}
