package com.cyrolor.morelyticssdk;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.cyrolor.morelyticssdk.model.Entries;
import com.cyrolor.morelyticssdk.model.Entry;
import com.cyrolor.morelyticssdk.model.Mapping;
import com.cyrolor.morelyticssdk.model.SessionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Records screen entries and events and sends them in batches while the app is in the foreground.
 * Screen names are translated through the downloaded mapping at send time; names listed in its
 * exclusions are dropped. Nothing is recorded while the "journey_tracking_switch" preference
 * (JourneyTrackingDisabled) is true.
 */
final class JourneyTrackingManager {

    static final String JOURNEY_TRACKING_SWITCH = "journey_tracking_switch";

    /** Seconds between two batches. */
    private static final long SEND_INTERVAL = 10;

    private static final ConcurrentLinkedQueue<Entry> pendingEntries = new ConcurrentLinkedQueue<>();

    private static ScheduledExecutorService journeyTrackerExecutorService;

    private JourneyTrackingManager() {
    }

    static void trackEntry(Activity activity) {
        addEntry(Entry.TYPE_ENTRY, activity.getClass().getSimpleName(), "", "", null);
    }

    static void trackEntry(Fragment fragment) {
        addEntry(Entry.TYPE_ENTRY, fragment.getClass().getSimpleName(), "", "", null);
    }

    static void trackEntry(String activity, String breadcrumb, String arbitraryData) {
        addEntry(Entry.TYPE_ENTRY, activity, breadcrumb, arbitraryData, null);
    }

    static void trackEntry(String activityName, HashMap<String, String> jsonData) {
        addEntry(Entry.TYPE_ENTRY, activityName, "", "", jsonData);
    }

    static void trackEvent(String activity, String event, String arbitraryData) {
        addEntry(Entry.TYPE_EVENT, activity, event, arbitraryData, null);
    }

    private static void addEntry(String type, String activity, String name, String data, HashMap<String, String> jsonData) {
        if (isJourneyTrackingDisabled()) {
            return;
        }
        pendingEntries.add(new Entry(type, activity, name, data, jsonData,
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())));
    }

    static boolean isJourneyTrackingDisabled() {
        return Utils.getBooleanFromSharedPreferences(JOURNEY_TRACKING_SWITCH, false);
    }

    static void startJourneyTrackerExecutorService() {
        stopJourneyTrackerExecutorService();

        journeyTrackerExecutorService = Executors.newSingleThreadScheduledExecutor();
        journeyTrackerExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sendJourneyTrackingData();
            }
        }, SEND_INTERVAL, SEND_INTERVAL, TimeUnit.SECONDS);
    }

    static void stopJourneyTrackerExecutorService() {
        if (journeyTrackerExecutorService != null) {
            journeyTrackerExecutorService.shutdown();
            journeyTrackerExecutorService = null;
        }
    }

    /**
     * Sends everything recorded so far. While the mapping is still downloading the entries wait for
     * the next batch. Entries that fail to go out (also when no session is active) are queued
     * again.
     */
    static void sendJourneyTrackingData() {
        if (pendingEntries.isEmpty() || Morelytics.isGettingMapping()) {
            return;
        }

        final List<Entry> batch = new ArrayList<>();
        Entry entry;
        while ((entry = pendingEntries.poll()) != null) {
            batch.add(entry);
        }

        Entries entries = applyMapping(batch);
        if (entries.getJourneyTrackingEntries().isEmpty()) {
            return;
        }

        final List<Entry> sent = new ArrayList<>(entries.getJourneyTrackingEntries());
        RestClient.journey(SessionManager.getSession(), entries, new Callback<SessionResponse>() {
            @Override
            public void success(SessionResponse sessionResponse, Response response) {
                SessionManager.handleSessionResponse(sessionResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                pendingEntries.addAll(sent);
            }
        });
    }

    /**
     * Renames each entry's screen through the mapping and leaves out excluded screens. Without a
     * mapping the entries go as recorded.
     */
    static Entries applyMapping(List<Entry> batch) {
        Entries entries = new Entries();
        synchronized (Morelytics.getMappingLock()) {
            Mapping mapping = Morelytics.getMappings();
            for (Entry entry : batch) {
                if (mapping != null) {
                    if (mapping.getExclusions().containsKey(entry.getActivity())) {
                        continue;
                    }
                    if (mapping.getMapping().containsKey(entry.getActivity())) {
                        entry.setActivity(mapping.getMapping().get(entry.getActivity()));
                    }
                }
                entries.getJourneyTrackingEntries().add(entry);
            }
        }
        return entries;
    }
}
