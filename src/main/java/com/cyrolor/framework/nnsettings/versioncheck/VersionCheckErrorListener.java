/*
 * Passes a failed version check request to the caller's delegate, if one was given, then logs the
 * error whether or not there is a delegate.
 */
package com.cyrolor.framework.nnsettings.versioncheck;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VersionCheckErrorListener implements Response.ErrorListener
{
    final NNVersionCheck versionCheck;

    final NNVersionCheckInterface versionCheckDelegate;

    VersionCheckErrorListener(final NNVersionCheck versionCheck, final NNVersionCheckInterface versionCheckDelegate)
    {
        super();
        this.versionCheck = versionCheck;
        this.versionCheckDelegate = versionCheckDelegate;
    }

    @Override
    public void onErrorResponse(final VolleyError volleyError)
    {
        if(versionCheckDelegate != null)
        {
            versionCheckDelegate.onVersionCheckErrorResponse(volleyError);
        }

        // Logging runs after the delegate call, so an exception thrown by the delegate skips the
        // log.
        Log.e("VersionCheck", "Error getting version details", volleyError);
    }
}
