/*
 * Holds the downloaded notifications in memory, fills them through the rest client and keeps a
 * serialized copy on disk. downloadNotifications replaces the list and adds each notification the
 * client delivers. When the client completes, the list is written to a file in the app's files
 * directory; on error, that file is loaded back if nothing arrived. getSortedNotifications returns
 * a sorted copy whose order comes from the InboxSort setting. Both the download and the cache load
 * replace the shared notifications field.
 */
package com.cyrolor.framework.nnnotifications.notifications.notifications;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.Notification;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.SecondLevelNotificationList;
import com.cyrolor.framework.nnsettings.settings.NNSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;

public enum NNNotificationsManager {

    INSTANCE;
    private static final String TAG = NNNotificationsManager.INSTANCE.getClass().getSimpleName();
    /**
     * File name, under the app's files directory, for the serialized list.
     */
    private static final String NOTIFICATION_LIST = "notifications_list";

    SecondLevelNotificationList notifications = new SecondLevelNotificationList();


    /**
     * A null field yields a new empty list that is not stored, so items added to it are lost.
     */
    public SecondLevelNotificationList getNotifications() {
        return notifications == null ? new SecondLevelNotificationList() : notifications;
    }

    public void downloadNotifications(final NotificationResponseListener<Notification> listener) {
        //Reset the notifications
        notifications = new SecondLevelNotificationList();

        // Wraps the caller's listener so every item lands in the stored list before the caller is
        // told the run ended.
        NNNotificationRestClient.downloadNotifications(new NotificationResponseListener<Notification>() {
            @Override
            public void onResponse(Notification response) {
                getNotifications().add(response);
            }

            @Override
            public void onError(VolleyError error) {
                // The caller gets onComplete rather than onError, and nothing is written to disk
                // on this path, so the cache file keeps its previous contents.
                error.printStackTrace();

                // fall back to the cached list if nothing was downloaded
                if (getNotifications().size() == 0) {
                    // The cache is read only when no notification arrived, so a partial download
                    // is never mixed with cached entries.
                    getCachedList();
                }
                // the messages that did arrive are shown
                listener.onComplete();
            }

            @Override
            public void onComplete() {

                //Cache result once all got downloaded
                cacheNotifications();
                // Caching before notifying means the file already matches the list when the caller
                // reacts.
                listener.onComplete();
            }
        });
    }


    public void cacheNotifications() {
        try {
            // The file is overwritten each time with the whole list, written by Java
            // serialization.
            FileOutputStream fileOutput = new FileOutputStream(NNApplication.getContext().getFilesDir()
                    + File.separator
                    + NOTIFICATION_LIST);
            try {
                ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput);
                objectOutput.writeObject(NNNotificationsManager.INSTANCE.getNotifications());
                objectOutput.close();
            } finally {
                // Closing in finally releases the file even if creating or writing the object
                // stream fails; any IOException is only logged.
                fileOutput.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to write notifications to disk", e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces the field with the list read from the cache file, or with a fresh empty list when
     * CollectionsUtils reports the stored one empty. Any failure, such as a missing file or an
     * unreadable or differently typed object, is logged and leaves the field as it was.
     */
    void getCachedList() {
        try {
            FileInputStream fi = new FileInputStream(NNApplication.getContext().getFilesDir() + File.separator + NOTIFICATION_LIST);
            SecondLevelNotificationList result;
            try {
                ObjectInputStream oi = new ObjectInputStream(fi);
                result = (SecondLevelNotificationList) oi.readObject();
                oi.close();
            } finally {
                fi.close();
            }
            if (!CollectionsUtils.isEmpty(result)) {
                notifications = result;
            } else {
                notifications = new SecondLevelNotificationList();
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to load List from disk", e);
            e.printStackTrace();
        }
    }

    public SecondLevelNotificationList getSortedNotifications() {
        return notifications == null ? new SecondLevelNotificationList() : sortedNotifications();
    }

    private SecondLevelNotificationList sortedNotifications() {

        // Sorting a copy leaves the order of the stored list untouched.
        SecondLevelNotificationList clone = (SecondLevelNotificationList) notifications.clone();

        if (CollectionsUtils.isEmpty(clone)) {
            // An empty list is returned as the stored instance itself, not the copy.
            return notifications;
        }

        // The chosen order is matched against key strings also read from settings; a value
        // matching none of them falls to the last branch.
        String defaultSort = NNSettings.string("InboxSort");
        if (defaultSort.equals(NNSettings.string("InboxExpiryDescKey"))) {
            //Descending expiry
            Collections.sort(clone, new Comparator<Notification>() {
                @Override
                public int compare(Notification first, Notification second) {
                    // A null entry or an empty expiry on either side makes the pair compare as
                    // equal.
                    if (first == null || TextUtils.isEmpty(first.getExpiry()) || second == null || TextUtils.isEmpty(second.getExpiry()))
                        return 0;
                    // Expiry strings are parsed as integers and compared second to first, giving
                    // descending order: for expiries 30 and 20, comparing 20 with 30 is negative,
                    // so 30 sorts ahead.
                    return Integer.valueOf(second.getExpiry()).compareTo(Integer.valueOf(first.getExpiry()));
                }
            });

        } else if (defaultSort.equals(NNSettings.string("InboxExpiryAscKey"))) {
            //Ascending expiry
            Collections.sort(clone, new Comparator<Notification>() {
                @Override
                public int compare(Notification first, Notification second) {
                    if (first == null || TextUtils.isEmpty(first.getExpiry()) || second == null || TextUtils.isEmpty(second.getExpiry()))
                        return 0;
                    // Same checks, with first compared to second, so the smaller expiry comes
                    // first.
                    return Integer.valueOf(first.getExpiry()).compareTo(Integer.valueOf(second.getExpiry()));
                }
            });

        } else if (defaultSort.equals(NNSettings.string("InboxMostRecentKey"))) {
            //most recent first
            Collections.sort(clone, new Comparator<Notification>() {
                @Override
                public int compare(Notification first, Notification second) {
                    if (first == null || TextUtils.isEmpty(first.getReceived()) || second == null || TextUtils.isEmpty(second.getReceived()))
                        return 0;
                    // Received values compared second to first put the largest value first.
                    return Integer.valueOf(second.getReceived()).compareTo(Integer.valueOf(first.getReceived()));
                }
            });

        } else if (defaultSort.equals(NNSettings.string("InboxOldestKey"))) {
            //older first
            Collections.sort(clone, new Comparator<Notification>() {
                @Override
                public int compare(Notification first, Notification second) {
                    if (first == null || TextUtils.isEmpty(first.getReceived()) || second == null || TextUtils.isEmpty(second.getReceived()))
                        return 0;
                    // First compared to second puts the smallest received value first.
                    return Integer.valueOf(first.getReceived()).compareTo(Integer.valueOf(second.getReceived()));
                }
            });

        } else {
            //default: most recent first
            Collections.sort(clone, new Comparator<Notification>() {
                @Override
                public int compare(Notification first, Notification second) {
                    if (first == null || TextUtils.isEmpty(first.getReceived()) || second == null || TextUtils.isEmpty(second.getReceived()))
                        return 0;
                    // Same order as the most recent branch.
                    return Integer.valueOf(second.getReceived()).compareTo(Integer.valueOf(first.getReceived()));
                }
            });
        }

        // Callers get the sorted copy, so reordering it does not reach the stored list.
        return clone;
    }
}
