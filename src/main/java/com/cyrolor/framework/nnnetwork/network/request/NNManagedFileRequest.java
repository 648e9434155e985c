/*
 * Static helpers that give a typed result from a local JSON file when it is new enough. Otherwise
 * they queue an NNSaveRequest with the same file path and listeners. On a fresh file, the listener
 * is called synchronously on the calling thread. On a stale or missing file, the result arrives
 * later through the request.
 */
package com.cyrolor.framework.nnnetwork.network.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.PersistentFileMethods;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;

import java.io.File;
import java.util.HashMap;

public class NNManagedFileRequest {

    private static final String TAG = NNManagedFileRequest.class.getSimpleName();

    @Deprecated
    public static <T> void build(int method, String url, Object jsonBody, final Class<T> responseType, final Listener<T> successListener, final ErrorListener errorListener, String filePath, long maxAge, RequestQueue queue) {
        File toFetch = new File(filePath);
        if (toFetch.exists() && PersistentFileMethods.ageCheck(filePath, maxAge)) {
            try {
                // Runs before build returns, on the caller's thread, unlike the network path.
                successListener.onResponse(Mapper.objectOrThrow(toFetch, responseType));
            } catch (Exception e) {
                // Read or mapping failures go to the error listener, and the file is not fetched
                // again.
                errorListener.onErrorResponse(new VolleyError(e.getMessage(), e));
            }
        } else {
            queue.add(new NNSaveRequest<T>(method, url, jsonBody, responseType, successListener, errorListener, filePath));
        }
    }

    public static <T> void go(String url, HashMap<String, String> jsonBody, final Class<T> responseType, final Listener<T> successListener, final ErrorListener errorListener, String filePath, long maxAge) {
        File toFetch = new File(filePath);
        // lastModified and currentTimeMillis are both in milliseconds, so maxAge is too. Example:
        // lastModified 10000 and maxAge 5000 is fresh until 15000; at exactly 15000 it counts as
        // stale and is fetched again.
        if (toFetch.exists() && (toFetch.lastModified() + maxAge) > System.currentTimeMillis()) {
            try {
                successListener.onResponse(Mapper.objectOrThrow(toFetch, responseType));
            } catch (Exception e) {
                errorListener.onErrorResponse(new VolleyError(e.getMessage(), e));
            }
        } else {
            // Always sent as POST with the map as body, on the shared VolleyRequest queue.
            VolleyRequest.getInstance().getRequestQueue().add(new NNSaveRequest<T>(Request.Method.POST, url, jsonBody, responseType, successListener, errorListener, filePath));
        }
    }

}
