/*
 * Wraps four JSON downloads for the baby names screens. Each method builds an MCRequest for one
 * result class, sets the URL, tag and api key, sends it with go(), and passes the parsed object or
 * the VolleyError straight to the caller's ResultListener. The tag lets a caller cancel its
 * requests as a group through the Volley queue.
 */
package com.oblaria.android.features.names;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.checkout.utils.MCRequest;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.BabyNameSingleResult;
import com.oblaria.android.features.names.model.NumberOfItems;
import com.oblaria.android.features.names.model.OriginList;

public class BabyNameDownloader
{
    /**
     * Single name lookup; unlike the other three methods, its error path does not print the stack
     * trace before notifying the listener.
     */
    public static void downloadBabyName(String tag, String getURL, String apiKey, final ResultListener<BabyNameSingleResult> listener)
    {
        MCRequest.init(BabyNameSingleResult.class).url(getURL).listener(new Response.Listener<BabyNameSingleResult>()
        {
            @Override
            public final void onResponse(BabyNameSingleResult response)
            {
                listener.onResultSucceeded(response);
            }
            
        }).errorListener(new Response.ErrorListener()
        {
            @Override
            public final void onErrorResponse(VolleyError error)
            {
                listener.onResultFailure(error);
            }
        }).tag(tag).apiKey(apiKey).go();
        
    }
    
    /**
     * AtoZActivity calls this with the key "BabyNamesAtoZ"; here the caller chooses the api key.
     */
    public static void downloadBabyNameList(String tag, String url, String apiKey, final ResultListener<BabyNameListResult> listener)
    {
        MCRequest.init(BabyNameListResult.class).url(url).listener(new Response.Listener<BabyNameListResult>()
        {
            @Override
            public final void onResponse(BabyNameListResult response)
            {
                listener.onResultSucceeded(response);
            }
            
        }).errorListener(new Response.ErrorListener()
        {
            @Override
            public final void onErrorResponse(VolleyError error)
            {
                // Logs the failure to standard error, then still notifies the listener so the
                // caller can react.
                error.printStackTrace();
                
                listener.onResultFailure(error);
            }
        }).tag(tag).apiKey(apiKey).go();
    }
    
    /**
     * Count request; the api key is fixed as "BabyNamesNumber" rather than passed in.
     */
    public static void downloadBabyNameNumbers(String tag, String url, final ResultListener<NumberOfItems> listener)
    {
        MCRequest.init(NumberOfItems.class).url(url).listener(new Response.Listener<NumberOfItems>()
        {
            @Override
            public final void onResponse(NumberOfItems response)
            {
                listener.onResultSucceeded(response);
            }
            
        }).errorListener(new Response.ErrorListener()
        {
            @Override
            public final void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                
                listener.onResultFailure(error);
            }
        }).tag(tag).apiKey("BabyNamesNumber").go();
    }
    
    /**
     * Origin list request with the fixed api key "BabyNamesOrigin"; errors are printed and then
     * passed on.
     */
    public static void downloadBabyNameOrigin(String tag, String url, final ResultListener<OriginList> listener)
    {
        MCRequest.init(OriginList.class).url(url).listener(new Response.Listener<OriginList>()
        {
            @Override
            public final void onResponse(OriginList response)
            {
                listener.onResultSucceeded(response);
            }
            
        }).errorListener(new Response.ErrorListener()
        {
            @Override
            public final void onErrorResponse(VolleyError error)
            {
                error.printStackTrace();
                
                listener.onResultFailure(error);
            }
        }).tag(tag).apiKey("BabyNamesOrigin").go();
    }
}
