/*
 * One step of a chain that walks the instruments list by index. Each success either asks the
 * client to continue with deletePaymentInstruments at index + 1 or, after the last index, calls
 * setPaymentMethod with the saved post and caller, so the caller only hears the final result.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.SetPaymentMethodPost;
import com.oblaria.android.checkout.api.model.basket.BasketModel;

import java.util.ArrayList;

class DeletePaymentInstrumentsResponseListener extends ApiCheckoutListener<BasketModel> {

    final ApiCheckoutRestClient restClient;
    /**
     * Position in instruments for this step; the last valid position is instruments.size() - 1.
     */
    final int index;
    final ArrayList instruments;
    final SetPaymentMethodPost post;
    final ApiResponseListener responseListener;

    public void onResponse(BasketModel basketModel) {
        super.onResponse(basketModel);

        // Example: with 3 instruments, index 0 and 1 move on to the next index, and index 2 calls
        // setPaymentMethod.
        if (index == instruments.size() - 1) {
            restClient
                    .setPaymentMethod(
                        post, responseListener);
        } else {
            restClient.deletePaymentInstruments(
                    instruments, index + 1, post, responseListener);
        }
    }

    DeletePaymentInstrumentsResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, 
                int i, ArrayList arraylist, SetPaymentMethodPost setpaymentmethodpost, 
                ApiResponseListener apiResponseListener) {
        
        restClient=apiCheckoutRestClient;
        
        index=i;
        instruments=arraylist;
        post=setpaymentmethodpost;
        responseListener=apiResponseListener;
    }
}
