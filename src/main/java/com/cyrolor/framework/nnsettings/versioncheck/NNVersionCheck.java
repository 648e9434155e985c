package com.cyrolor.framework.nnsettings.versioncheck;

import com.android.volley.Request;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.request.NNManagedFileRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnsettings.versioncheck.model.VersionCheckPOJO;
import com.cyrolor.framework.nnsettings.versioncheck.model.VersionCheckPOJO.Version;

import java.util.ArrayList;

/**
 * Checks the remote version integration for changes between current app version and latest from the version info.
 */
public enum NNVersionCheck
{
    /**
     * Singleton instance of the version check
     */
    INSTANCE;

    private static final String TAG = "VersionCheck";

    private static final String VERSION_CHECK_LOCATION = "/json_cache/VersionCheck.json";

    /**
     * No update required.
     */
    public static final int CURRENT = 1;

    /**
     * Update is available to be installed.
     */
    public static final int UPDATE_AVAILABLE = 2;

    /**
     * The current version is no longer active.
     */
    public static final int KILL = 3;

    /**
     * Latest version check details.
     */
    static VersionCheckPOJO latestVersionCheck;

    /**
     * Gets details the latest version object from the backend.
     *
     * @param delegate the new delegate for the Version check
     */
    public final void checkVersion(final NNVersionCheckInterface delegate)
    {
        // The response and error listeners receive this instance and the delegate. The delegate
        // may be null, in which case the response listener validates the result itself.
        NNManagedFileRequest.build(Request.Method.GET,
                                   SettingsManager.getInstance().getUrl("VersionCheckUrl"), null,
                                   VersionCheckPOJO.class,
                                   new VersionCheckResponseListener(this, delegate),
                                   new VersionCheckErrorListener(this, delegate),
                                   NNApplication.getContext().getFilesDir() + VERSION_CHECK_LOCATION,
                                   SettingsManager.getInstance().getInteger("VersionCheckLastUpdate"),
                                   VolleyRequest.getInstance().getRequestQueue());
    }

    /**
     * Compares the current version of the application and the latest version received from the backend.
     *
     * @return An int for application action we should do.
     */
    public final int validateVersionCheck()
    {
        int validatedVersion = CURRENT;

        final Version versionInformation = getVersionInformation();

        // A version that is not listed, or an empty list, counts as CURRENT. It never triggers an
        // update prompt or a kill.
        if(versionInformation != null)
        {
            if(versionInformation.getActive())
            {
                // The first entry is taken as the newest version. A match at any later index means
                // something newer is listed above it. indexOf finds the same object that
                // getVersionInformation picked from this list.
                if(getLatestVersionCheck().getVersions().indexOf(versionInformation) != 0)
                {
                    validatedVersion = UPDATE_AVAILABLE;
                }
            }
            else
            {
                validatedVersion = KILL;
            }
        }

        return validatedVersion;
    }

    private Version getVersionInformation()
    {
        // Compared case-insensitively against each entry's "Version Number". An entry with a null
        // number never matches.
        final String currentVersion = SettingsManager.getInstance().getVersionNumber(2, '.');
        Version versionInfo = null;

        // The first matching entry wins if the list contains duplicates.
        for(final Version version : getLatestVersionCheck().getVersions())
        {
            if(currentVersion.equalsIgnoreCase(version.getVersionNumber()))
            {
                versionInfo = version;
                break;
            }
        }

        return versionInfo;
    }

    /**
     * Returns a list o strings for the what's new feature from the most recent version.
     *
     * @return list of what's new.
     */
    public final ArrayList<String> getWhatsNew()
    {
        // Entry 0 is the newest version, so its notes are returned. An empty list gives a new
        // empty list.
        return !CollectionsUtils.isEmpty(getLatestVersionCheck().getVersions()) ? getLatestVersionCheck().getVersions().get(0).getWhatsNew() : new ArrayList<String>();
    }

    private VersionCheckPOJO getLatestVersionCheck()
    {
        // Created lazily and empty so callers never get null before a response arrives. With no
        // versions, validateVersionCheck returns CURRENT and getWhatsNew returns an empty list.
        if(latestVersionCheck == null)
        {
            latestVersionCheck = new VersionCheckPOJO();
        }

        return latestVersionCheck;
    }
}
