package com.talnelix;

import android.app.Activity;

/**
 * The context a package's scripts run in, bound to the activity that shows the package. The
 * native renderer gets one through AndroidSceneGraph.SceneGraph.getJavaScriptContext().
 */
public class JavaScriptContext
{
    private final Activity mActivity;

    public JavaScriptContext(Activity activity)
    {
        mActivity = activity;
    }
}
