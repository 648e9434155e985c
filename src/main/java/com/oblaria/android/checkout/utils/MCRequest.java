/*
 * Wraps the framework request builder so that each request it sends carries an API key, takes its
 * parser URL from settings when none was given, and goes onto one Volley queue shared by all
 * builders. Callers start with init(responseClass), chain the setters, then call go(). Each
 * overridden setter returns the builder cast to MCBuilder, so the chain stays typed and apiKey can
 * still be called after it.
 */
package com.oblaria.android.checkout.utils;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.HashMap;

/**
 * A helper for Volley network requests
 */
public class MCRequest {

    /**
     * Created on the first enqueue and then reused for every later request from any builder; being
     * static, it lives as long as the class.
     */
    static RequestQueue requestQueue;

    /**
     * Initialises the request object
     *
     * @param responseObject The Response class which the response will be parsed into
     * @param <Z>            The type of the Response
     * @return builder object
     */
    public static <Z> MCBuilder<Z> init(Class<Z> responseObject) {
        // Each call returns a new builder, so builders are not shared between requests.
        return new MCBuilder<>(responseObject);
    }

    /**
     * The Volley builder for making requests
     *
     * @param <Z> The response type of the request
     */
    public static class MCBuilder<Z> extends NNRequest.Builder<Z> {


        /**
         * Joined with the suffix Parser to form the settings key for the parser URL;
         * validateRequest rejects a request whose key was never set.
         */
        private String apiKey;

        public MCBuilder(Class<Z> z) {
            super(z);
        }

        /**
         * @param apiKey The API Key which is used to get the URL from the settings file
         * @return builder
         */
        public MCBuilder<Z> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        @Override
        public MCBuilder<Z> method(int method) {
            // The cast holds as long as the base setter returns this builder; it keeps the chain
            // typed as MCBuilder so apiKey remains callable after any base setter.
            return (MCBuilder<Z>) super.method(method);
        }

        @Override
        public MCBuilder<Z> url(String url) {
            return (MCBuilder<Z>) super.url(url);
        }

        @Override
        public MCBuilder<Z> url(String baseUrl, String extraUrl) {
            return (MCBuilder<Z>) super.url(baseUrl, extraUrl);
        }

        @Override
        public MCBuilder<Z> listener(Response.Listener<Z> listener) {
            return (MCBuilder<Z>) super.listener(listener);
        }

        @Override
        public MCBuilder<Z> errorListener(Response.ErrorListener errorListener) {
            return (MCBuilder<Z>) super.errorListener(errorListener);
        }

        @Override
        public MCBuilder<Z> post(Object requestObject) {
            return (MCBuilder<Z>) super.post(requestObject);
        }

        @Override
        public MCBuilder<Z> post(HashMap<String, String> params) {
            return (MCBuilder<Z>) super.post(params);
        }

        @Override
        public MCBuilder<Z> post(String post, String type) {
            return (MCBuilder<Z>) super.post(post, type);
        }

        @Override
        public MCBuilder<Z> tag(Object tag) {
            return (MCBuilder<Z>) super.tag(tag);
        }

        @Override
        public MCBuilder<Z> cache(long cacheTime) {
            return (MCBuilder<Z>) super.cache(cacheTime);
        }

        @Override
        public MCBuilder<Z> addHeader(String headerField, String headerValue) {
            return (MCBuilder<Z>) super.addHeader(headerField, headerValue);
        }

        @Override
        public MCBuilder<Z> retry(RetryPolicy retryPolicy) {
            return (MCBuilder<Z>) super.retry(retryPolicy);
        }

        @Override
        public void go() {
            // Only a null or empty parseUrl is replaced, so a URL set earlier wins; for example
            // apiKey Basket looks up the settings URL under the key BasketParser.
            if (TextUtils.isEmpty(parseUrl)) {
                this.parseUrl = SettingsManager.getInstance().getUrl(apiKey + "Parser");
            }

            super.go();
        }

        @Override
        protected void validateRequest() {
            super.validateRequest();

            if (apiKey == null) {
                throw new IllegalStateException("API Key must not be null");
            }
        }

        @Override
        protected <Q extends NNRequest> void addRequestToQueue(Q request) {
            // The queue is made lazily here rather than in a static initialiser, so nothing is
            // created until the first request is sent.
            if (MCRequest.requestQueue == null) {
                MCRequest.requestQueue = VolleyRequest.newRequestQueue(1);
            }
            MCRequest.requestQueue.add(request);
        }
    }
}
