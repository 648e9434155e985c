package com.cyrolor.framework.nnbase.actionmanager;

import android.app.Activity;

import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.util.Map;
import java.util.Set;

/**
 * Enum singleton. Every method forwards to the delegate, so setDelegateInstance must be called
 * before any other method, or a NullPointerException follows.
 */
public enum NNActionManager {
    INSTANCE;

    private NNActionManagerInterface delegateInstance;

    // ==============================================================================================
    // METHODS
    // ==============================================================================================
    /**
     * Method to set the delegate instance - which should implement the NNActionManagerInterface
     * @param delegateInstance
     */
    public final void setDelegateInstance(NNActionManagerInterface delegateInstance) {
        this.delegateInstance = delegateInstance;
    }

    /**
     * Method which will pass through an action String to the delegate instance for handling
     * Any required substitutions will be applied before the String is passed through
     * @param action
     */
    public final void processAction(String action, Activity callingActivity) {
        delegateInstance.processAction(applySubstitutions(action), callingActivity);
    }

    /**
     * Method which will pass through an action String to the delegate instance for handling
     * Any required substitutions will be applied before the String is passed through
     * @param action
     */
    public final void processAction(String action, Activity callingActivity, int loadingStringId) {
        delegateInstance.processAction(applySubstitutions(action), callingActivity, loadingStringId);
    }

    public final void restartApp() {
        delegateInstance.restartApp();
    }

    public final void killApp() {
        delegateInstance.killApp();
    }

    /**
     * Method which applies any required substitutions to a String
     * @param actionString The String that requires substitution; eg: "http://app.example/#{AuthToken}"
     * @return String The 'substituted' String; eg: "http://app.example/0123456789"
     */
    public final String applySubstitutions(String actionString) {
        // The map is fetched on every call, so changes the delegate makes to it apply to the next
        // action. Keys must be CharSequences, or the cast below throws ClassCastException.
        Map map = delegateInstance.substitutionsToApply();

        if (!CollectionsUtils.isEmpty(map)) {
            for (Map.Entry substitution : (Set<Map.Entry>) map.entrySet()) {
                // Entries with a null value are skipped, so their placeholder stays in the string
                // as it is.
                if (substitution.getValue() != null) {
                    // replace swaps every literal occurrence, with no regex. For example,
                    // "#{AuthToken}" mapped to 42 turns ".../#{AuthToken}" into ".../42". Keys are
                    // applied in map iteration order, so a value that contains another key depends
                    // on that order.
                    actionString = actionString.replace((CharSequence) substitution.getKey(), String.valueOf(substitution.getValue()));
                }
            }
        }

        return actionString;
    }
}
