/*
 * Keeps login details and app preferences in the default SharedPreferences, and the password in
 * Security's encrypted store. Saving from views or from raw strings writes the username, password
 * and remember flag, then clears the signed-out flag. Loading reads the encrypted store first and,
 * only on devices below Android N, falls back to the "login" file that LogIn.storeUserDetails
 * writes, moving its contents into the encrypted store. shouldImpliedSignIn combines both stored
 * credentials with the signed-out flag.
 */
package com.oblaria.android.utils;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblaria.android.MCApplication;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnbase.utilities.Security;

import java.io.File;

public class Credentials {

    /**
     * getPreferences fills this lazily and then reuses it; it is the same default preferences file
     * that setSignedOut and shouldImpliedSignIn open directly.
     */
    private static SharedPreferences preferences;

    private static final String TAG = Credentials.class.getSimpleName();

    public static void saveUsername(String username) {
        getPreferences().edit().putString("username", username).apply();
    }

    public static String loadUsername() {
        return getPreferences().getString("username", "");
    }

    /**
     * Failures are logged and swallowed, so callers cannot tell whether the password was stored.
     */
    private static void savePassword(String password) {
        try {
            Security.encryptAndSavePassword(password);
        } catch (Exception e) {
            Log.e(TAG, "Password encryption failed. Cannot store password", e);
        }
    }

    public static String loadPassword() {
        String password = "";

        try {
            // An empty result from the encrypted store leads to the file fallback on older
            // devices. An exception from either path ends the lookup with an empty string.
            if (!TextUtils.isEmpty(Security.loadAndDecryptPassword())) {
                password = Security.loadAndDecryptPassword();
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (!TextUtils.isEmpty(Credentials.loadPasswordOldWay())) {
                    password = Credentials.loadPasswordOldWay();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not decrypt encrypted password", e);
        }

        return password;
    }

    private static String loadPasswordOldWay() {
        String password = "";

        try {
            byte[] encryptedPassword = DiskManager.getDiskManager().readBinaryFile(MCApplication.getContext().getFilesDir().getAbsolutePath(), "login");

            // Migration runs only when the encrypted store holds nothing. The file bytes are
            // decrypted, saved again through encryptAndSavePassword, and the file is deleted, so
            // later loads take the first branch in loadPassword.
            if (!Security.passwordExists()) {
                password = Security.decryptPassword(encryptedPassword);
                Security.encryptAndSavePassword(Security.decryptPassword(encryptedPassword));
                deleteOldPassword();
            } else {
                password = Security.loadAndDecryptPassword();
            }

        } catch (Exception e) {
            Log.e(TAG, "Could not decrypt encrypted password", e);
            password = "";
        }

        return password;
    }

    public static void loadViews(TextView usernameText, TextView passwordText, CheckBox rememberCheckBox) {
        if (usernameText != null) {
            usernameText.setText(loadUsername());
        }

        if (passwordText != null) {
            passwordText.setText(loadPassword());
        }

        if (rememberCheckBox != null) {
            rememberCheckBox.setChecked(loadPasswordPreference());
        }
    }

    public static void saveViews(TextView usernameText, TextView passwordText, CheckBox rememberCheckBox) {
        if (usernameText != null) {
            saveUsername(usernameText.getText().toString());
        }

        if (passwordText != null) {
            savePassword(passwordText.getText().toString());
        }

        if (rememberCheckBox != null) {
            savePasswordPreference(rememberCheckBox.isChecked());
        }

        // Saving credentials counts as signing in, so the signed-out flag is cleared and
        // shouldImpliedSignIn can succeed again.
        setSignedOut(false);

    }

    public static void saveCredentials(String username, String password) {
        if (username != null) {
            saveUsername(username);
        }

        if (password != null) {
            savePassword(password);
        }

        setSignedOut(false);
    }

    public static boolean shouldImpliedSignIn() {
        // Both values must be non-empty. loadPassword returns an empty string on any decryption
        // failure, so such a failure also blocks implied sign-in.
        boolean shouldImplicitSignIn = !TextUtils.isEmpty(loadUsername()) && !TextUtils.isEmpty(loadPassword());

        boolean isSignedOut = PreferenceManager.getDefaultSharedPreferences(MCApplication.getContext()).getBoolean("pref_signed_out", false);

        return shouldImplicitSignIn && !isSignedOut;
    }

    public static void setSignedOut(boolean isSignedOut) {
        PreferenceManager.getDefaultSharedPreferences(MCApplication.getContext()).edit().putBoolean("pref_signed_out", isSignedOut).apply();
    }

    private static void savePasswordPreference(boolean shouldRemember) {
        getPreferences().edit().putBoolean("rememberpassword", shouldRemember).apply();

        // Turning remembering off wipes the stored password and blanks the username.
        if (!shouldRemember) {
            Credentials.deleteSavedData();
        }
    }

    // Remembering the password is always on
    private static boolean loadPasswordPreference() {
        return true;
    }

    private static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(MCApplication.getContext());
        }
        return preferences;
    }

    private static void deleteSavedData() {
        deletePassword();

        getPreferences().edit().putString("username", "").apply();
    }

    public static void deletePassword() {
        Security.deletePassword();
    }

    public static void deleteOldPassword() {
        String path = MCApplication.getContext().getFilesDir().getAbsolutePath();
        // Makes sure the files directory path starts and ends with a slash before appending
        // "login", the same file LogIn.storeUserDetails writes.
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        if (!path.endsWith("/")) {
            path += "/";
        }

        new File(path + "login").delete();
    }

    public static Boolean loadPushPreferences() {
        return getPreferences().getBoolean("PUSH", false);
    }

    public static void savePushPreferences(Boolean shouldAllowPush) {
        getPreferences().edit().putBoolean("PUSH", shouldAllowPush).apply();

        // Device registration runs after every push preference change, with the new value already
        // in the preferences.
        PushUtil.registerDevice();
    }

    public static void saveLocationPreferences(Boolean shouldAllowLocation) {
        getPreferences().edit().putBoolean("LOCATION", shouldAllowLocation).apply();
    }

    public static Boolean loadCompleteOnboarding() {
        return getPreferences().getBoolean("ONBOARDINGCOMPLETE", false);
    }

    public static void saveCompleteOnboarding(Boolean isOnboardingComplete) {
        getPreferences().edit().putBoolean("ONBOARDINGCOMPLETE", isOnboardingComplete).apply();
    }

    public static Integer loadOnboardingJourney() {
        // Returns 0 when no journey has been saved.
        return getPreferences().getInt("ONBOARDINGJOURNEY", 0);
    }

    public static void saveOnboardingJourney(Integer onboardingJourney) {
        getPreferences().edit().putInt("ONBOARDINGJOURNEY", onboardingJourney).apply();
    }
}
