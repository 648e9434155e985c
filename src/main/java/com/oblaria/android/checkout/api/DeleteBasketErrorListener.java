/*
 * Error callback for one step of the chain held by DeleteBasketsResponseListener; it keeps no
 * state of its own and reads that listener's counter, ids, tag, post and caller.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DeleteBasketErrorListener implements Response.ErrorListener {

            final DeleteBasketsResponseListener outer;

            public void onErrorResponse(VolleyError volleyError) {
                // With three ids, a failure at counter 0 or 1 moves on to counter + 1; at counter
                // 2 the chain ends with onError and no basket is created.
                if (outer.counter == outer.basketIds.length - 1) {
                    outer.responseListener.onError(volleyError);
                } else {
                    outer.client.deleteBaskets(
                            outer.basketIds, outer.counter + 1,
                            outer.tag, outer.basketPost, outer.responseListener);
                }
            }

            DeleteBasketErrorListener(DeleteBasketsResponseListener apicheckoutrestclient_7) {
                
                outer=apicheckoutrestclient_7;
            }
    }
