/*
 * Turns a postcode lookup into a store search. It writes the coordinates it finds into the
 * caller's replacement map under {LAT} and {LON}, then asks the rest client to search stores with
 * that map and tag. Any failure, whether of the lookup call or an unusable result, reaches the
 * caller as onError with null rather than with the Volley error.
 */
package com.oblaria.android.checkout.api;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.model.PostcodeLookupResponse;

import java.util.HashMap;

class SearchStoresLocationListener
    implements ApiResponseListener<PostcodeLookupResponse>
{

    final ApiCheckoutRestClient restClient;
    final HashMap replacements;
    final ApiResponseListener responseListener;
    final String tag;

    SearchStoresLocationListener(ApiCheckoutRestClient client, HashMap replacementMap, String searchTag, ApiResponseListener listener)
    {
        restClient = client;
        replacements = replacementMap;
        tag = searchTag;
        responseListener = listener;
    }

    public void onError(VolleyError error)
    {
        responseListener.onError(null);
    }

    public void onResponse(PostcodeLookupResponse response)
    {
        // search stores around the postcode's coordinates once they are known
        if (response != null && response.isSuccess() && (response.getResponse().getLocation().get("latitude")).doubleValue() != 0.0D && (response.getResponse().getLocation().get("longitude")).doubleValue() != 0.0D) {
            HashMap<String, Double> latLng = response.getResponse().getLocation();
            // The map passed in is changed in place; for example, latitude 51.5 is stored as the
            // string "51.5" under {LAT}.
            replacements.put("{LAT}", Double.toString(latLng.get("latitude").doubleValue()));
            replacements.put("{LON}", Double.toString(latLng.get("longitude").doubleValue()));
            restClient.searchStores(tag, replacements, responseListener);
        } else {
            responseListener.onError(null);
        }
    }
}
