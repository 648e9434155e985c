/*
 * Volley error callback that runs the inherited ApiCheckoutErrorListener handling and forwards the
 * error only when the inherited handle flag is still false.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;

class GetGuestTokenErrorListener extends ApiCheckoutErrorListener {
    final ApiCheckoutRestClient client;
    final ApiResponseListener responseListener;

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Read after the base call, so it reflects that call.
        if (!this.handle) {
            this.responseListener.onError(error);
        }
    }

    GetGuestTokenErrorListener(ApiCheckoutRestClient client, ApiResponseListener responseListener) {
        this.client = client;
        this.responseListener = responseListener;
    }
}
