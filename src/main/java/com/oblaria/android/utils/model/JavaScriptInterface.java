package com.oblaria.android.utils.model;

import android.app.Activity;

/**
 * The object MyAccountWebView hands to its pages as "JSInterface". The pages and their scripts
 * come from the backend and no call of theirs appears in the app, so it exposes no methods yet.
 */
public class JavaScriptInterface {

    public JavaScriptInterface(Activity activity) {
    }
}
