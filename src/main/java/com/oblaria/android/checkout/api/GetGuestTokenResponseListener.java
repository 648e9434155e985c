/*
 * After the inherited ApiCheckoutListener handling, hands the String response unchanged to the
 * wrapped listener; nothing is stored in ApiCheckoutManager.
 */
package com.oblaria.android.checkout.api;

class GetGuestTokenResponseListener
    extends ApiCheckoutListener<String>
{

    final ApiCheckoutRestClient restClient;
    final ApiResponseListener responseListener;

    GetGuestTokenResponseListener(ApiCheckoutRestClient client, ApiResponseListener listener)
    {
        restClient = client;
        responseListener = listener;
    }

    public void onResponse(String response)
    {
        super.onResponse(response);
        responseListener.onResponse(response);
    }
}
