package com.cyrolor.framework.nnnotifications.notifications.notifications;

import com.android.volley.VolleyError;

/**
 * Per download, onResponse fires once per item. NNNotificationRestClient ends a run with either
 * onComplete or onError, never both.
 */
public interface NotificationResponseListener<T> {

    /**
     * Fires on every  successfull task callback
     *
     * @param response the received item
     */
    public abstract void onResponse(T response);

    /**
     * Some failure happened while executing the task
     *
     * @param error information about the error
     */
    public abstract void onError(VolleyError error);

    /**
     * Tasks have been completed (successfull or not)
     */
    public abstract void onComplete();


}
