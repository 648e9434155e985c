/*
 * Stores the SavedCardResponse in ApiCheckoutManager and forwards it to the caller. It overrides
 * onResponse without calling super, so the ApiCheckoutListener base handling does not run.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.SavedCardResponse;

class GetSavedCardsResponseListener extends ApiCheckoutListener<SavedCardResponse> {

        final ApiCheckoutRestClient restClient;

        final ApiResponseListener responseListener;

        public void onResponse(SavedCardResponse savedCardResponse) {
            // Passed to the manager even when null, before the caller is notified.
            ApiCheckoutManager.getInstance().setSavedCardResponse(savedCardResponse);
            responseListener.onResponse(savedCardResponse);
        }

        GetSavedCardsResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, ApiResponseListener apiResponseListener) {
            
            restClient=apiCheckoutRestClient;
            
            responseListener=apiResponseListener;
        }
}
