package com.cyrolor.framework.nnbase.actionmanager;

import android.app.Activity;

import java.util.Map;

/**
 * The app's action handler, to which NNActionManager hands every action string once its
 * substitutions are applied.
 */
public interface NNActionManagerInterface {

    void processAction(String action, Activity activity);

    void processAction(String action, Activity activity, int requestCode);

    /** The placeholders (such as "#{AuthToken}") and their values, applied to every action. */
    Map<String, ?> substitutionsToApply();

    void restartApp();

    void killApp();
}
