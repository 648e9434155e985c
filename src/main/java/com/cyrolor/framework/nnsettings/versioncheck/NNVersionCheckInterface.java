package com.cyrolor.framework.nnsettings.versioncheck;

import com.android.volley.VolleyError;
import com.cyrolor.framework.nnsettings.versioncheck.model.VersionCheckPOJO;

/**
 * Optional callbacks for checkVersion. When an implementation is supplied, the response is not
 * validated automatically, so the implementer decides how to act on KILL or an available update.
 */
public interface NNVersionCheckInterface
{
    /**
     * Called upon a version check response completion.
     *
     * @param response
     */
    void onVersionCheckResponse(final VersionCheckPOJO response);

    /**
     * Called on error when attempting to get a version check response.
     *
     * @param volleyError
     */
    void onVersionCheckErrorResponse(final VolleyError volleyError);
}
