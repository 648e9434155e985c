/*
 * Stores the selected QA environment's id and name in a private preferences file, and fetches the
 * list of environments for this app from a settings endpoint. EnvironmentsActivity reads the
 * stored values, fills them in when nothing is stored yet, and overwrites them on each switch.
 */
package com.cyrolor.framework.nnsettings.qa;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.qa.model.Environments;

public class EnvironmentManager
{
    public static final String ENVIRONMENTS_URL = "https://settings.example/settings/environments.php?app_id=";

    private static final String NN_ENVIRONMENT_KEY = "environment_key";

    private static final String ENVIRONMENT_NAME = "environment_name";
    private static final String ENVIRONMENT_ID = "environment_id";


    /**
     * Every accessor opens the same private file named by NN_ENVIRONMENT_KEY, so the id and name
     * are kept side by side.
     */
    private static SharedPreferences getSharedPreferences()
    {
        return NNApplication.getContext().getSharedPreferences(NN_ENVIRONMENT_KEY, Context.MODE_PRIVATE);
    }

    public static String getEnvironmentId()
    {
        // Returns an empty string until an id has been stored, which is how callers detect that
        // nothing has been chosen yet.
        return getSharedPreferences().getString(ENVIRONMENT_ID, "");
    }

    public static void setEnvironmentId(String environmentId)
    {
        // Null or empty ids are ignored, so a stored id can be replaced but never cleared here;
        // apply writes to disk asynchronously.
        if (!TextUtils.isEmpty(environmentId))
        {
            getSharedPreferences().edit().putString(ENVIRONMENT_ID, environmentId).apply();
        }
    }


    public static String getEnvironmentName()
    {
        return getSharedPreferences().getString(ENVIRONMENT_NAME, "");
    }

    public static void setEnvironmentName(String nnEnvironment)
    {
        if (!TextUtils.isEmpty(nnEnvironment))
        {
            getSharedPreferences().edit().putString(ENVIRONMENT_NAME, nnEnvironment).apply();
        }
    }


    public static void getEnvironments(Response.Listener<Environments> listener)
    {
        // The app_id query parameter is the package name; the error listener does nothing, so
        // failures are not reported to the caller.
        NNRequest.init(Environments.class).url(ENVIRONMENTS_URL + NNApplication.getContext().getPackageName()).listener(listener).errorListener(new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // errors are ignored
            }
        }).go();
    }
}
