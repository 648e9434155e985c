/*
 * A NNRequest subclass and its builder send requests whose URL, parser URL and HTTP method come
 * from settings keyed by an apiKey. They also carry an Authorization token from one call to the
 * next. Each response that has an Authorization header stores it in the static ACCESS_TOKEN, and
 * each request built by go() sends the value held at build time. The builder must have apiKey set
 * before go() is called.
 */
package com.oblaria.android.account.mymothercare;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.oblaria.android.checkout.api.McApiRequest;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.HashMap;

public class MyOblariaCreateChildRequest<T> extends NNRequest<T> {

    /**
     * Static, so a single value is shared by every request and builder in the process. It is
     * written when responses are parsed and read when requests are built.
     */
    static String ACCESS_TOKEN = "";

    public static <Z> MyOblariaCreateChildBuilder<Z> init(Class<Z> responseClass) {
        return new MyOblariaCreateChildBuilder<>(responseClass);
    }

    public MyOblariaCreateChildRequest(int method,
                                          String url,
                                          Object post,
                                          Class clazz,
                                          Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        super(method, url, post, clazz, listener, errorListener);
    }

    public MyOblariaCreateChildRequest(int method,
                                          String url,
                                          HashMap postParams,
                                          Class clazz,
                                          Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        super(method, url, postParams, clazz, listener, errorListener);
    }

    public MyOblariaCreateChildRequest(int method,
                                          String url,
                                          String postParams,
                                          String basicAuthString,
                                          Class clazz,
                                          Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        super(method, url, postParams, basicAuthString, clazz, listener, errorListener);
    }

    public MyOblariaCreateChildRequest(int method,
                                          String url,
                                          Class clazz,
                                          Response.Listener listener,
                                          Response.ErrorListener errorListener) {
        super(method, url, clazz, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The token is replaced only when the header is present. Responses without it leave the
        // previous token in place for later requests.
        if (response.headers.containsKey("Authorization")) {
            ACCESS_TOKEN = response.headers.get("Authorization");
        }
        return super.parseNetworkResponse(response);
    }

    public static class MyOblariaCreateChildBuilder<Z> extends Builder<Z> {

        private String apiKey;

        public MyOblariaCreateChildBuilder(Class<Z> responseClass) {
            super(responseClass);
        }

        /**
         * The name is uppercased first, so "post" maps to POST. Any name not listed, such as
         * "FETCH", falls back to GET.
         */
        protected int getMethod(String method) {
            switch (method.toUpperCase()) { //Case insensitive
                case "GET":
                    return Request.Method.GET;
                case "POST":
                    return Request.Method.POST;
                case "PUT":
                    return Request.Method.PUT;
                case "DELETE":
                    return Request.Method.DELETE;
                case "HEAD":
                    return Request.Method.HEAD;
                case "OPTIONS":
                    return Request.Method.OPTIONS;
                case "TRACE":
                    return Request.Method.TRACE;
                case "PATCH":
                    return Request.Method.PATCH;
                default:
                    return Request.Method.GET;
            }
        }

        /**
         * Used as a prefix for settings keys. For example, apiKey "Child" reads "ChildParserURL",
         * "ChildURL" and "ChildHTTPMethod".
         */
        public MyOblariaCreateChildBuilder<Z> apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * These overrides only narrow the return type, so a chain like
         * init(...).listener(...).apiKey(...) keeps the subclass builder.
         */
        @Override
        public MyOblariaCreateChildBuilder<Z> listener(Response.Listener<Z> responseListener) {
            return (MyOblariaCreateChildBuilder<Z>) super.listener(responseListener);
        }

        @Override
        public MyOblariaCreateChildBuilder<Z> errorListener(Response.ErrorListener errorListener) {
            return (MyOblariaCreateChildBuilder<Z>) super.errorListener(errorListener);
        }

        @Override
        public MyOblariaCreateChildBuilder<Z> post(Object postData) {
            return (MyOblariaCreateChildBuilder<Z>) super.post(postData);
        }

        @Override
        public void go() {
            if (apiKey == null) {
                throw new IllegalStateException("API Key must not be null");
            }

            // A parser URL or URL already set on the builder wins; settings only fill in values
            // that are empty.
            if (TextUtils.isEmpty(parseUrl)) {
                parseUrl = SettingsManager.getInstance().getUrl(apiKey.concat("ParserURL"));
            }
            if (TextUtils.isEmpty(url)) {
                url = SettingsManager.getInstance().getUrl(apiKey.concat("URL"));
            }
            // A non-empty HTTPMethod setting replaces any method already set on the builder.
            if (!TextUtils.isEmpty(SettingsManager.getInstance().getString(apiKey.concat("HTTPMethod")))) {
                method = getMethod(SettingsManager.getInstance().getString(apiKey.concat("HTTPMethod")));
            }

            addHeader("x-dw-client-id", McApiRequest.CLIENT_ID);
            // ACCESS_TOKEN is read here, so a token that arrives from a response still in flight
            // is not used by this request.
            addHeader("Authorization", ACCESS_TOKEN);
            NNRequest<Z> request;

            // Only one body is used, in this order: postData first, then postParams, then
            // postString, and otherwise no body.
            if (postData != null) {
                request = new MyOblariaCreateChildRequest<>(method, url, postData, responseType, responseListener, errorListener);
            } else if (postParams != null) {
                request = new MyOblariaCreateChildRequest<>(method, url, postParams, responseType, responseListener, errorListener);
            } else if (postString != null) {
                if (contentType != null) {
                    request = new MyOblariaCreateChildRequest<>(method, url, postString, contentType, responseType, responseListener, errorListener);
                } else {
                    request = new MyOblariaCreateChildRequest<>(method, url, postString, responseType, responseListener, errorListener);
                }
            } else {
                request = new MyOblariaCreateChildRequest<>(method, url, responseType, responseListener, errorListener);
            }

            // The retry policy, extra headers and tag are copied from the builder onto the
            // request. The tag lets callers cancel the request later.
            request.setRetryPolicy(retryPolicy);

            if (headers != null) {
                request.addHeaders(headers);
            }

            if (tag != null) {
                request.setTag(tag);
            }

            // Once queued, the response passes through parseNetworkResponse, which may update the
            // shared token for the next request.
            addRequestToQueue(request);
        }
    }
}
