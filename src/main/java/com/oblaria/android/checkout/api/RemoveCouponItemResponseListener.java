/*
 * Receives the basket after one coupon removal, and either asks the rest client for the next
 * removal or, when index is 0, hands the basket to the caller. The tag, the coupon id list and the
 * caller's listener are passed along unchanged, so one caller listener serves the whole chain of
 * removals.
 */
package com.oblaria.android.checkout.api;

import com.oblaria.android.checkout.api.model.basket.BasketModel;

import java.util.ArrayList;

class RemoveCouponItemResponseListener extends ApiCheckoutListener<BasketModel>
    {

        final ApiCheckoutRestClient restClient;
        final int index;
        final String tag;
        final ArrayList couponIds;
        final ApiResponseListener responseListener;

        public void onResponse(BasketModel basketModel)
        {
            super.onResponse(basketModel);

            // Any index other than 0 means more removals remain. With index 2 the next call gets
            // 1, and the basket from this step is not shown to the caller.
            if (index != 0)
            {
                restClient.removeCouponItem(
                    tag, couponIds, 
                    index - 1, responseListener);
            } else
            {
                responseListener.onResponse(basketModel);
            }
        }

        RemoveCouponItemResponseListener(ApiCheckoutRestClient apiCheckoutRestClient, int i, String s, ArrayList arraylist, ApiResponseListener apiResponseListener)
        {
            
            restClient=apiCheckoutRestClient;
            
            index=i;
            tag=s;
            couponIds=arraylist;
            responseListener=apiResponseListener;
        }
}
