package com.oblaria.android.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oblaria.android.MCApplication;
import com.oblaria.android.utils.model.TrackingMapping;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.Map;

public class GATrackingUtil {

    private static final String TAG = GATrackingUtil.class.getSimpleName();

    /**
     * eventKey is a settings key whose value is JSON for category, action and label. When that
     * parses to null, no event is sent.
     */
    public static void trackEvent(String eventKey,Map<String,Object> substitutions){

        // Get event definitions from settings
        String json = SettingsManager.getInstance().getString(eventKey);
        TrackingMapping trackingMapping = Mapper.object(json,TrackingMapping.class);

        // If tracking mapping is valid send event to tracker
        if(trackingMapping!=null){

            // Apply any substitutions to tracking mapping strings
            trackingMapping.applySubstitutions(substitutions);

            // Get configured tracker
            Tracker mTracker = MCApplication.getDefaultTracker();

            // build and set event
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(trackingMapping.getCategory())
                    .setAction(trackingMapping.getAction())
                    .setLabel(trackingMapping.getLabel())
                    .build());
        }
    }
}
