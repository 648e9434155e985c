/*
 * Builds a Volley cache entry whose expiry comes from a caller-supplied time-to-live instead of
 * the server's cache headers. The expiry is written into the response headers under a custom key,
 * so a response whose headers already carry a future value keeps that earlier deadline.
 */
package com.cyrolor.framework.nnnetwork.network.request.utils;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public class CustomCacheEntry {

    private static final String CACHE_KEY = "Cached-Time";

    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, long ttlMillis) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        serverEtag = headers.get("ETag");

        // Volley's softTtl and ttl are absolute epoch milliseconds, not durations: with now =
        // 1,000,000 and ttlMillis = 60,000 the deadline is 1,060,000.
        long softExpire = now + ttlMillis;

        long cached = 0;
        String cachedString = headers.get(CACHE_KEY);
        if (cachedString != null) {
            // A value that is not a number makes Long.parseLong throw NumberFormatException out of
            // this method.
            cached = Long.parseLong(cachedString);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;

        // A stamp still in the future is reused, so parsing the same headers again does not push
        // the deadline forward. A missing or past stamp (cached stays 0 when absent) falls through
        // and a fresh deadline is written.
        if (cached > now) {
            entry.softTtl = cached;
            entry.ttl = cached;
        } else {
            // Writes into the response's own header map, which becomes the entry's stored headers
            // just below.
            headers.put(CACHE_KEY, String.valueOf(softExpire));
            entry.softTtl = softExpire;
            entry.ttl = softExpire;
        }

        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
