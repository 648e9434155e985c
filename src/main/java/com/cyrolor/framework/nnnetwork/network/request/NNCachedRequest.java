/*
 * An NNRequest whose responses are cached for a time chosen by the caller, whatever the server's
 * cache headers say. The body is decoded with the response charset, then either mapped from JSON
 * into responseType or returned as text.
 */
package com.cyrolor.framework.nnnetwork.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.request.utils.CustomCacheEntry;

import java.io.UnsupportedEncodingException;

public class NNCachedRequest<T> extends NNRequest<T> {

    private static final String TAG = NNCachedRequest.class.getSimpleName();

    /**
     * Given unchanged to CustomCacheEntry.parseIgnoreCacheHeaders for every successful response.
     */
    private long cacheTime;

    public NNCachedRequest(int method, String url, Class<T> responseType, Response.Listener<T> successListener, Response.ErrorListener errorListener, long cacheTime) {
        super(method, url, responseType, successListener, errorListener);
        this.cacheTime = cacheTime;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        logRequest(TAG, response);

        String parsed;
        try {
            // The charset comes from the response headers. If it is not supported, the text is
            // decoded with the platform default instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        Response<T> toReturn;
        // A null or String responseType returns the decoded text. The unchecked cast relies on T
        // being String in those cases.
        if (responseType != null && responseType != String.class) {
            try {
                toReturn = Response.success(
                        Mapper.objectOrThrow(parsed, responseType),
                        CustomCacheEntry.parseIgnoreCacheHeaders(response, cacheTime));
            } catch (Exception e) {
                // Any mapping exception is turned into a ParseError for the error listener instead
                // of escaping the parse step.
                toReturn = Response.error(new ParseError(e));
            }
        } else {
            toReturn = (Response<T>) Response.success(parsed, CustomCacheEntry.parseIgnoreCacheHeaders(response, cacheTime));
        }

        return toReturn;
    }

}
