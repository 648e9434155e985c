package com.cyrolor.framework.nnbase.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrolor.framework.nnbase.NNApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Enum singleton for app-wide helpers. The static methods don't need INSTANCE.
 */
public enum  NNUtils {
    INSTANCE;

    private static final String NN_DEVICE_ID = "NN_DEVICE_ID";

    // Methods for getting and setting NN_DEVICE_ID SharedPreferences
    public final String getNNDeviceId() {
        // Returns "" when no id has been stored.
        return PreferenceManager.getDefaultSharedPreferences(NNApplication
                .getContext()).getString(NN_DEVICE_ID, "");
    }

    public final void setNNDeviceId(String id) {
        // Empty ids are skipped so a stored id is never replaced by "". A null id throws
        // NullPointerException.
        if (!id.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(NNApplication
                    .getContext()).edit().putString(NN_DEVICE_ID, id).apply();
        }
    }

    // Returns each apps UserAgent String, this is in the format: AppName/AppVersion followed by the system http agent
    public final String getUserAgent() {
        StringBuilder appUserAgent = new StringBuilder();
        // Any exception is swallowed. When the label isn't a string resource, labelRes is 0 and
        // getString throws before anything is appended, giving "".
        try {
            int labelRes = NNApplication.getContext().getApplicationInfo()
                    .labelRes;
            appUserAgent
                    .append(NNApplication.getContext().getString(labelRes))
                    .append("/").append(getAppVersion()).append(" ")
                    .append(System.getProperty("http.agent"));
        } catch (Exception e) {}
        return appUserAgent.toString();
    }

    // Get App Variant Version
    public final String getAppVersion() {
        String appVersion;
        try {
            PackageInfo pInfo = NNApplication
                    .getContext()
                    .getPackageManager()
                    .getPackageInfo(NNApplication.getContext().getPackageName(),
                            0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        return appVersion;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Only the
     * top-level delete decides the result, and a child that can't be removed makes it false.
     */
    public final boolean deleteDirectory(File file) {
        boolean success = false;
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    if (childFile.isDirectory()) {
                        deleteDirectory(childFile);
                    } else {
                        childFile.delete();
                    }
                }
            }
            success = file.delete();
        }
        return success;
    }

    /**
     * Null, non-numeric and out-of-int-range input all give -1, which can't be told apart from a
     * parsed "-1".
     */
    public final int getIntegerValueOfString(String value) {
        int intValue;
        try {
            intValue = Integer.parseInt(value);
        } catch(NumberFormatException nfe) {
            intValue = -1;
        }
        return intValue;
    }

    /**
     * Hides the keyboard.
     *
     * @param view any view (could be a root layout) with a parent (usually Activity or FrageMentActivity)
     *
     *             Gets the input method manager through the activity and the view's window token.
     *             Hides the keyboard using the input method service and window token to
     *             identify the keyboard.
     */
    public static void hideKeyboard(Activity activity, View view) {
        if(activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard however it was shown. The view only supplies the window
            // token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard.
     *
     * @param activity reference to activity
     *
     *                 Gets the input method manager through the activity and shows the keyboard.
     */
    @SuppressWarnings("unused")
    public static void showKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This toggles, so calling it while the keyboard is visible may hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     *
     * Performs a check to see if the device is connected to a network.  This will perform a check
     * to see if there is a network connection.  This does not guarantee that the device is actually
     * able to perform a network request.
     *
     * @return true if there is a network connection, false otherwise.
     */
    @SuppressWarnings("unused")
    public static boolean hasNetworkConnection() {
        boolean isNetworkAvailable = true;

        Context context = NNApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no default network. A connection still being set up
        // counts as available.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            isNetworkAvailable = false;
        }

        return isNetworkAvailable;
    }

    /**
     * Converts density independent pixels to pixel values.
     *
     * @param dp    value in dp.
     *
     * @return value in pixels.
     */
    public static int convertDpToPixel(float dp) {
        Resources resources = NNApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates: 1.5 dp at density 3.0 is 4.5 px, which becomes 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Converts density independent pixels to pixel values.
     *
     * @param dp    value in dp.
     *
     * @return absolute pixel value with decimals.
     */
    public static float convertDpToPixelFloat(float dp) {
        Resources resources = NNApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Converts a given InputStream to a String.
     *
     * @param inputStream to be read
     * @throws IOException
     * @return a string of the stream's lines, each followed by a newline.
     */
    public static String generateString(InputStream inputStream) throws IOException {
        InputStreamReader is = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(is);
        StringBuilder sb = new StringBuilder();
        String read;

        try {
            while ((read = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so "\r\n" becomes "\n" and non-empty output always
                // ends with "\n". Bytes are decoded with the default charset.
                sb.append(read.concat("\n"));
            }
        } finally {
            inputStream.close();
        }
        return sb.toString();
    }
}
