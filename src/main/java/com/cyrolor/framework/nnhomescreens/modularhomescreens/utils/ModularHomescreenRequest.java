/*
 * A Volley request that adds a local response cache keyed by URL, post data and homescreen module.
 * The builder's go() sends a still-valid cached object straight to the listener with no network
 * call. Otherwise it records whether an expired entry exists and queues a request. When a response
 * arrives, parseNetworkResponse writes the raw body to the cache before parsing and removes it
 * again if parsing fails. If the network call fails and an expired entry existed, deliverError
 * gives the stale cached object to the success listener instead of reporting the error.
 */
package com.cyrolor.framework.nnhomescreens.modularhomescreens.utils;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnhomescreens.modularhomescreens.model.HomescreenLayout;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class ModularHomescreenRequest<T> extends NNRequest<T> {

    static final String TAG = ModularHomescreenRequest.class.getSimpleName();

    /**
     * Kept here because it is part of the cache key. It stays null when the no-body constructor is
     * used.
     */
    private Object postData;
    private HomescreenLayout.HomescreenModule moduleData;
    /**
     * True only when go() found a cache entry past its lifetime. It turns on the stale fallback in
     * deliverError.
     */
    private boolean expiredCache;

    /**
     * Entry point: chain builder calls on the returned builder, then call go().
     */
    public static <Z> ModularHomescreenBuilder<Z> init(Class<Z> responseType) {
        return new ModularHomescreenBuilder<Z>(responseType);
    }

    public ModularHomescreenRequest(int method, String url, Object postData, Class<T> classType, Response.Listener<T> responseListener,
                             Response.ErrorListener responseErrorListener, boolean expiredCache,
                             HomescreenLayout.HomescreenModule module) {
        super(method, url, postData, classType, responseListener, responseErrorListener);
        this.expiredCache = expiredCache;
        this.postData = postData;
        this.moduleData = module;
    }

    public ModularHomescreenRequest(int method, String url, Class<T> classType, Response.Listener<T> responseListener,
                             Response.ErrorListener responseErrorListener, boolean expiredCache,
                             HomescreenLayout.HomescreenModule module) {
        // Leaves postData null, so cache reads and writes for this request use a null body in the
        // key.
        super(method, url, classType, responseListener, responseErrorListener);
        this.expiredCache = expiredCache;
        this.moduleData = module;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        logRequest(TAG, response);
        String parsedJsonString;
        Response<T> parsedResponse;

        try {
            // Decodes the body with the charset from the response headers, and falls back to the
            // platform default decoding below if that charset name is unsupported.
            parsedJsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsedJsonString = new String(response.data);
        }

        // save the response in the local cache
        PostCacheUtil.cacheData(url, postData, moduleData, parsedJsonString);

        // A null or String response type returns the decoded body unparsed, so nothing can fail
        // here and the cache entry just written is kept.
        if (responseType == null || responseType == String.class) {
            parsedResponse = (Response<T>) Response.success(parsedJsonString,
                    HttpHeaderParser.parseCacheHeaders(response));

        } else {
            try {
                // JSONObject is handled separately from Jackson, and the org.json constructor
                // throws on malformed text, which the catch below handles.
                if (responseType == JSONObject.class) {
                    parsedResponse = (Response<T>) Response.success(new JSONObject(parsedJsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    // Every other type is mapped by Jackson through Mapper, and any exception it
                    // throws lands in the catch below.
                    parsedResponse = Response.success(
                            Mapper.objectOrThrow(parsedJsonString, responseType),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
            } catch (Exception e) {

                // delete the unparseable data saved in the local cache
                PostCacheUtil.clearCache(url, postData, moduleData);

                // Volley passes this error on to deliverError instead of delivering a result.
                parsedResponse = Response.error(new ParseError(e));
            }
        }
        return parsedResponse;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Any error reaches the error listener unless an expired entry was flagged and can still
        // be read.
        Object object = null;

        if (expiredCache) {
            // Example: the cache lifetime has passed, so go() set expiredCache to true, and then
            // the network call times out. If the old object can still be read, the success
            // listener receives it and the error listener is never called.
            object = PostCacheUtil.getCachedData(url, postData, moduleData, responseType);

            if (object != null) {
                // fresh data failed, fall back to the stale cache
                responseListener.onResponse((T) object);
            } else {
                super.deliverError(error);
            }
        } else {
            super.deliverError(error);
        }
    }

    /**
     * Each inherited setter is overridden only to narrow its return type, so homescreenModule can
     * be chained after any of them.
     */
    public static class ModularHomescreenBuilder<Z> extends NNRequest.Builder<Z> {
        private HomescreenLayout.HomescreenModule moduleData;

        public ModularHomescreenBuilder(Class<Z> responseType) {
            super(responseType);
        }

        @Override
        public ModularHomescreenBuilder<Z> method(int method) {
            return (ModularHomescreenBuilder<Z>) super.method(method);
        }

        @Override
        public ModularHomescreenBuilder<Z> url(String baseUrl) {
            return (ModularHomescreenBuilder<Z>) super.url(baseUrl);
        }

        @Override
        public ModularHomescreenBuilder<Z> url(String baseUrl, String relativeUrl) {
            return (ModularHomescreenBuilder<Z>) super.url(baseUrl, relativeUrl);
        }

        @Override
        public ModularHomescreenBuilder<Z> listener(Response.Listener<Z> responseListener) {
            return (ModularHomescreenBuilder<Z>) super.listener(responseListener);
        }

        @Override
        public ModularHomescreenBuilder<Z> errorListener(Response.ErrorListener errorListener) {
            return (ModularHomescreenBuilder<Z>) super.errorListener(errorListener);
        }

        @Override
        public ModularHomescreenBuilder<Z> post(Object postObject) {
            return (ModularHomescreenBuilder<Z>) super.post(postObject);
        }

        @Override
        public ModularHomescreenBuilder<Z> post(HashMap<String, String> postMap) {
            return (ModularHomescreenBuilder<Z>) super.post(postMap);
        }

        @Override
        public ModularHomescreenBuilder<Z> post(String postKey, String postValue) {
            return (ModularHomescreenBuilder<Z>) super.post(postKey, postValue);
        }

        @Override
        public ModularHomescreenBuilder<Z> tag(Object tag) {
            return (ModularHomescreenBuilder<Z>) super.tag(tag);
        }

        @Override
        public ModularHomescreenBuilder<Z> cache(long firstCacheInMillis) {
            return (ModularHomescreenBuilder<Z>) super.cache(firstCacheInMillis);
        }

        @Override
        public ModularHomescreenBuilder<Z> addHeader(String headerKey, String headerValue) {
            return (ModularHomescreenBuilder<Z>) super.addHeader(headerKey, headerValue);
        }

        @Override
        public ModularHomescreenBuilder<Z> retry(RetryPolicy retryPolicy) {
            return (ModularHomescreenBuilder<Z>) super.retry(retryPolicy);
        }

        /**
         * The module is part of the cache key. Leaving it out is allowed, but validateRequest then
         * logs a warning.
         */
        public ModularHomescreenBuilder<Z> homescreenModule(final HomescreenLayout.HomescreenModule moduleData) {
            this.moduleData = moduleData;
            return this;
        }

        @Override
        public void go() {
            // Throws before any cache access if the URL or either listener is missing.
            validateRequest();

            boolean expiredCache = false;

            // Fresh cache hit: the object is delivered synchronously on the calling thread and no
            // request is queued.
            if (PostCacheUtil.isFileCached(url, postData, moduleData, cacheTime)) {
                Object object = PostCacheUtil.getCachedData(url, postData, moduleData, responseType);
                if (object != null) {
                    responseListener.onResponse(PostCacheUtil.<Z>getCachedData(url, postData, moduleData, responseType));
                    return;
                } else {
                    // The entry exists but cannot be read, so it is removed and a network request
                    // follows with expiredCache still false, which means no stale fallback.
                    PostCacheUtil.clearCache(url, postData, moduleData);
                }
            } else {
                // Checked only when there is no fresh entry, and it decides whether deliverError
                // may fall back to stale data.
                expiredCache = PostCacheUtil.isCacheExpired(url, postData, moduleData, cacheTime);
            }

            NNRequest<Z> nnRequest;

            // Chooses the constructor by whether a body was set, so postData in the request
            // matches what the builder used as the cache key.
            if (postData != null) {
                nnRequest = new ModularHomescreenRequest<Z>(method, url, postData, responseType, responseListener, errorListener,
                        expiredCache, moduleData);
            } else {
                nnRequest = new ModularHomescreenRequest<Z>(method, url, responseType, responseListener, errorListener,
                        expiredCache, moduleData);
            }

            nnRequest.setRetryPolicy(retryPolicy);

            // Headers and tag are applied only when the builder set them.
            if (headers != null) nnRequest.addHeaders(headers);
            if (tag != null) nnRequest.setTag(tag);

            addRequestToQueue(nnRequest);
        }

        @Override
        protected void validateRequest() {
            if (url == null) {
                throw new IllegalStateException("URL must not be null");
            }
            if (responseListener == null) {
                throw new IllegalStateException("Response listener must not be null");
            }
            if (errorListener == null) {
                throw new IllegalStateException("Error listener must not be null");
            }
            // A missing module only logs a warning, and caching then uses a null module in the
            // key.
            if(moduleData == null) {
                Log.w(ModularHomescreenRequest.TAG, String.format("No module data given to ModularHomescreenRequest, if this isn't the layout call you should provide the module data for proper caching: %s", url));
            }
        }
    }
}
