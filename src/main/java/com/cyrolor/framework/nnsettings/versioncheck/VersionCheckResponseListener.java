/*
 * Handles a successful version check. A non-null response replaces the shared latest version data
 * that NNVersionCheck reads. The response then goes to the caller's delegate, or, with no
 * delegate, it is validated here, where only a KILL result restarts the app.
 */
package com.cyrolor.framework.nnsettings.versioncheck;

import com.android.volley.Response;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnsettings.versioncheck.model.VersionCheckPOJO;

class VersionCheckResponseListener implements Response.Listener<VersionCheckPOJO>
{
    final NNVersionCheck versionCheck;

    final NNVersionCheckInterface versionCheckDelegate;

    VersionCheckResponseListener(final NNVersionCheck versionCheck, final NNVersionCheckInterface versionCheckDelegate)
    {
        super();
        this.versionCheck = versionCheck;
        this.versionCheckDelegate = versionCheckDelegate;
    }

    @Override
    public void onResponse(final VersionCheckPOJO response)
    {
        if(response != null)
        {
            // This is stored before the delegate runs, so validateVersionCheck and getWhatsNew
            // already see this response when the delegate calls them.
            NNVersionCheck.latestVersionCheck = response;

            if(versionCheckDelegate != null)
            {
                versionCheckDelegate.onVersionCheckResponse(response);
            }
            else
            {
                // Without a delegate, UPDATE_AVAILABLE and CURRENT cause no action.
                switch(versionCheck.validateVersionCheck())
                {
                    case NNVersionCheck.KILL:
                        NNActionManager.INSTANCE.restartApp();
                        break;

                    case NNVersionCheck.UPDATE_AVAILABLE:
                    case NNVersionCheck.CURRENT:
                    default:
                        break;
                }
            }
        }
    }
}
