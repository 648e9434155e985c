/*
 * Downloads the device's notification inbox in two stages. A first request fetches the list of
 * first-level entries for this device and drops those whose expire time has passed. It then
 * fetches the full notification for each remaining entry, one request at a time, with each request
 * started from the previous one's callback. Every fetched notification goes to the listener's
 * onResponse carrying the read flag of its first-level entry, and onComplete or onError ends the
 * run.
 */
package com.cyrolor.framework.nnnotifications.notifications.notifications;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.FirstLevelNotification;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.FirstLevelNotificationList;
import com.cyrolor.framework.nnnotifications.notifications.notifications.model.Notification;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.concurrent.TimeUnit;

public enum NNNotificationRestClient {

    INSTANCE;

    /**
     * Download notifications
     *
     * @param listener listener to return the failure or success
     */
    public static void downloadNotifications(final NotificationResponseListener<Notification> listener) {
        // Delegates straight to the first-level fetch, which drives the whole chain.
        getFirstLevelNotificationList(listener);
    }

    /**
     * making web call to download the inbox notification list
     *
     * @param listener listener to return the failure or success
     */
    public static void getFirstLevelNotificationList(final NotificationResponseListener<Notification> listener) {

        String INBOX_URL = SettingsManager.getInstance().getUrl("DeviceNotifications");
        // The configured URL carries a {DEVICEID} placeholder that is filled with this device's
        // id.
        INBOX_URL = INBOX_URL.replace("{DEVICEID}", NNUtils.INSTANCE.getNNDeviceId());

        NNRequest.init(FirstLevelNotificationList.class)
                .url(INBOX_URL)
                .listener(new Response.Listener<FirstLevelNotificationList>() {
                    @Override
                    public void onResponse(FirstLevelNotificationList response) {

                        if (null != response) {
                            //removing expire ones
                            FirstLevelNotificationList clone = (FirstLevelNotificationList) response.clone();

                            for (FirstLevelNotification firstLevelNotification : clone) {

                                // Expire is compared in seconds against the current time: with
                                // expire 1000 and a clock at 900 seconds the result is 100 and the
                                // entry stays; at 1000 seconds or later the result is 0 or less
                                // and the entry is dropped.
                                Long expireInSeconds = Long.valueOf(firstLevelNotification.getExpire())
                                        - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

                                if (expireInSeconds <= 0) {
                                    response.remove(firstLevelNotification);
                                }
                            }

                            // Second-level fetching starts at index 0; an empty or null list ends
                            // the run with onComplete and no onResponse.
                            if (response.size() > 0) {
                                getSecondLevelNotifications(response, 0, listener);
                            } else {
                                listener.onComplete();
                            }
                        } else {
                            listener.onComplete();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure of the first-level call ends the run with onError only.
                        listener.onError(error);
                    }
                })
                .go();
    }

    public static void getSecondLevelNotifications(
            final FirstLevelNotificationList list, final int index, final NotificationResponseListener<Notification> listener) {

        // An empty list or an index past the end starts no request and fires no callback.
        if (list.size() > 0 && index < list.size()) {
            String SECOND_LEVEL_URL = SettingsManager.getInstance().getUrl("NotificationURL");
            SECOND_LEVEL_URL = SECOND_LEVEL_URL.replace("{NOFID}", list.get(index).getId());

            // The read status comes from the first-level entry and is captured now because the
            // response arrives later, on the callback.
            final boolean status = list.get(index).isRead();

            // Web call to download second level notifications
            NNRequest.init(Notification.class)
                    .url(SECOND_LEVEL_URL)
                    .listener(new Response.Listener<Notification>() {
                        @Override
                        public void onResponse(Notification response) {

                            //update notification read status from first level
                            response.setRead(status);

                            listener.onResponse(response);

                            // The last index ends the chain; otherwise the next entry is
                            // requested, so requests run strictly in list order.
                            if (index == list.size() - 1) {
                                listener.onComplete();
                            } else {
                                getSecondLevelNotifications(list, index + 1, listener);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A failed entry is skipped and the chain goes on, except when it is
                            // the last one: there onError replaces onComplete even if earlier
                            // entries succeeded.
                            if (index == list.size() - 1) {
                                listener.onError(error);
                            } else {
                                getSecondLevelNotifications(list, index + 1, listener);
                            }

                        }
                    })
                    .go();
        }
    }
}
