/*
 * Holds collect-from-store strings read from SettingsManager once, when the class is first
 * initialised; values changed in settings later are not picked up here.
 */
package com.oblaria.android.checkout.collectfromstore.adapter;

import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class CfsConstants {

    static String CFS_DATE_DISPLAY_FORMAT = SettingsManager.getInstance().getString("CFSDateDisplayFormat");
    
    public static String CFS_SEARCH_TITLE = SettingsManager.getInstance().getString("CFSSearchResultsTitle");
    public static String CFS_NEARBY_TITLE = SettingsManager.getInstance().getString("CFSNearbyTitle");
    public static String CFS_PREFERRED_TITLE = SettingsManager.getInstance().getString("CFSPreferredTitle");

}
