/*
 * Single-instance enum that sends the mobile checkout completion request and passes its outcome to
 * a listener supplied by the caller. The request posts the given body to the URL stored under the
 * settings key ChMobileCheckoutComplete, expects a reply that maps to
 * OrderCompleteResponseWrapper, and carries the caller's tag and the same key as its API key.
 */
package com.oblaria.android.mobilecheckout.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.checkout.model.OrderCompleteResponseWrapper;
import com.oblaria.android.checkout.utils.MCRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public enum  MobileCheckoutRestClient {
    INSTANCE;

    /**
     * The body is sent as text/html whatever it contains, and listener is called in both callbacks
     * without a null check, so it must not be null.
     */
    public final void orderCompleteMobile(String tag, String body, final MobileCheckoutResponseListener<OrderCompleteResponseWrapper> listener) {
        MCRequest.init(OrderCompleteResponseWrapper.class)
                .url(SettingsManager.getInstance().getUrl("ChMobileCheckoutComplete"))
                .post(body, "text/html; charset=utf-8")
                .listener(new Response.Listener<OrderCompleteResponseWrapper>() {
                    @Override
                    public void onResponse(OrderCompleteResponseWrapper response) {
                        listener.onResponse(response);
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The stack trace is logged before the error is handed on, so the failure
                        // shows in the log even if the listener ignores it.
                        error.printStackTrace();
                        listener.onError(error);
                    }
                })
                .tag(tag)
                .apiKey("ChMobileCheckoutComplete")
                .go();
    }



}
