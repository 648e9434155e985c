/*
 * Builds and sends Volley requests to a commerce API whose URL, HTTP method and extra headers are
 * looked up in SettingsManager under keys formed from an API key plus a suffix. Callers start with
 * McApiRequest.init or McApiAuthRequest.init, chain builder setters and call go(). go() resolves
 * the settings, substitutes URL tokens, adds default headers, picks a plain or scrape request
 * class by whether a parse URL is set, and adds the request to one static queue. While parsing
 * responses, the request classes copy the Authorization and ETag headers into static fields, which
 * later McAuthBuilder.go() calls send back as Authorization and If-Match. Scrape variants forward
 * the raw body to a parser endpoint and map that endpoint's JSON reply instead of the original
 * body.
 */
package com.oblaria.android.checkout.api;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.oblaria.android.account.ApiCustomerManager;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnnetwork.network.request.NNScrapeRequest;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Plain request class, created by McApiBuilder when no parse URL is configured; it adds token
 * capture and empty-body handling on top of NNRequest's parsing.
 */
public class McApiRequest<T> extends NNRequest<T> {
    /**
     * Read once, when the class is loaded, so a later change to the DemandwareApiKey setting is
     * not seen; both builders send this value as the x-dw-client-id header on every request they
     * build.
     */
    public static final String CLIENT_ID = SettingsManager.getInstance().getString("DemandwareApiKey");

    /**
     * Shared by both builders and all request classes here; addRequestToQueue creates it on the
     * first go() and reuses it afterwards, so every request from this file goes through the same
     * queue.
     */
    static RequestQueue requestQueue;


    public McApiRequest(int method, String url, Object postData, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url, postData, responseType, responseListener, errorListener);
    }

    public McApiRequest(int method, String url, HashMap<String, String> postParams, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url, postParams, responseType, responseListener, errorListener);
    }

    public McApiRequest(int method, String url, String postString, String contentType, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url, postString, contentType, responseType, responseListener, errorListener);
    }

    public McApiRequest(int method, String url, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseType, responseListener, errorListener);
        getHeaders();
    }


    /**
     * An Authorization header replaces the stored token through userLogin, which also clears the
     * stored ETag. A 204 reply has no body to map, so it succeeds with a null result while keeping
     * the cache headers; every other status goes to NNRequest's parser.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Store the auth token returned by the server
        if(response.headers.containsKey("Authorization"))
            McApiAuthRequest.userLogin(response.headers.get("Authorization"));

        if (response.statusCode == 204)
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));

        return super.parseNetworkResponse(response);
    }

    /**
     * Entry point for requests that send no auth headers beyond the client id:
     * McApiRequest.init(Foo.class).apiKey("X").listener(l).go() reads the settings XURL,
     * XHTTPMethod, XParserURL and so on.
     */
    public static <Z> McApiBuilder<Z> init(Class<Z> responseType) {
        return new McApiBuilder<>(responseType);
    }

    /**
     * Auth variant: its responses record ETag and Authorization into the static fields below, and
     * its builder, McAuthBuilder, sends them back on the next request.
     */
    public static class McApiAuthRequest<T> extends McApiRequest<T> {

        /**
         * Process-wide, not per request: the last ETag recorded by an auth request, sent as
         * If-Match by McAuthBuilder; while empty, no If-Match header is added.
         */
        static String E_TAG = "";
        /**
         * Last Authorization value received or set through userLogin; McAuthBuilder adds it as the
         * Authorization header only when it is non-empty.
         */
        static String ACCESS_TOKEN = "";

        public static <Z> McAuthBuilder<Z> init(Class<Z> responseType) {
            return new McAuthBuilder<>(responseType);
        }

        public McApiAuthRequest(int method, String url, Object postData, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
            super(method, url, postData, responseType, responseListener, errorListener);
        }

        public McApiAuthRequest(int method, String url, HashMap<String, String> postParams, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
            super(method, url, postParams, responseType, responseListener, errorListener);
        }

        public McApiAuthRequest(int method, String url, String postString, String contentType, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
            super(method, url, postString, contentType, responseType, responseListener, errorListener);
        }

        public McApiAuthRequest(int method, String url, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {
            super(method, url, responseType, responseListener, errorListener);
        }

        public static String getAccessToken() {
            return ACCESS_TOKEN;
        }

        /**
         * Replaces the token and clears the ETag, so the next auth request carries no If-Match
         * until a response supplies a new ETag. McApiRequest and McApiScrapeRequest call this
         * whenever a response has an Authorization header.
         */
        public static void userLogin(String token) {
           ACCESS_TOKEN = token;
           E_TAG = "";
        }



        /**
         * The headers are recorded before delegating, and the order matters:
         * super.parseNetworkResponse calls userLogin when an Authorization header is present, and
         * that resets E_TAG. A response with ETag "a1" and Authorization "t9" leaves ACCESS_TOKEN
         * "t9" and E_TAG empty; a response with only ETag "a1" leaves E_TAG "a1". The 204
         * null-result case is inherited.
         */
        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Get etag value from headers
            if(response.headers.containsKey("ETag")) {
                E_TAG = response.headers.get("ETag");
            }

            if(response.headers.containsKey("Authorization")) {
                ACCESS_TOKEN = response.headers.get("Authorization");
            }

            return super.parseNetworkResponse(response);
        }

        /**
         * Auth request whose result comes from a second call: the body of the original response is
         * posted to parseUrl, and that endpoint's reply is mapped to the response type.
         */
        public static class McApiAuthScrapeRequest<T> extends McApiAuthRequest<T> {

            /**
             * Logs under the NNScrapeRequest tag, not this class's name, so its timing lines
             * appear alongside the framework's scrape logs.
             */
            private static final String TAG = NNScrapeRequest.class.getSimpleName();
            private String parseUrl;

            public McApiAuthScrapeRequest(int method, String url, Object postData, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
                super(method, url, postData, responseType, responseListener, errorListener);
                this.parseUrl = parseUrl;
            }

            public McApiAuthScrapeRequest(int method, String url, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
                super(method, url, responseType, responseListener, errorListener);
                this.parseUrl = parseUrl;
            }

            public McApiAuthScrapeRequest(int method, String url, HashMap<String, String> postParams, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
                super(method, url, postParams, responseType, responseListener, errorListener);
                this.parseUrl = parseUrl;
            }

            public McApiAuthScrapeRequest(int method, String url, String postString, String contentType, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
                super(method, url, postString, contentType, responseType, responseListener, errorListener);
                this.parseUrl = parseUrl;
            }

            /**
             * Unlike McApiAuthRequest, this does not call super, so userLogin is not reached and
             * an ETag that arrives together with an Authorization header is kept. Parsing goes
             * straight to the scrape path and skips the 204 handling in McApiRequest.
             */
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // Get etag value from headers
                if(response.headers.containsKey("ETag")) {
                    E_TAG = response.headers.get("ETag");
                }

                if(response.headers.containsKey("Authorization")) {
                    ACCESS_TOKEN = response.headers.get("Authorization");
                }

                return parseScrapeResponse(response);
            }

            /**
             * Decodes the body with the charset from the response headers, falling back to the
             * platform default when that charset is unsupported. It then posts the text as
             * text/html to parseUrl with a blocking OkHttp call, which holds Volley's network
             * dispatcher thread until the parser answers.
             */
            private Response<T> parseScrapeResponse(NetworkResponse response) {
                String xml;

                try {
                    xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    xml = new String(response.data);
                }

                long start = System.nanoTime();
                Request request = new Request.Builder().url(parseUrl).post(RequestBody.create(MediaType.parse("text/html; charset=utf-8"), xml)).build();

                Response pResp;

                try {
                    Call call = OKHttpManager.INSTANCE.getOkHttpClient().newCall(request);
                    com.squareup.okhttp.Response parsedRes = call.execute();

                    String json = parsedRes.body().string();

                    long end = System.nanoTime();
                    // Nanoseconds become milliseconds by dividing by 1,000,000, and Volley's own
                    // fetch time is added: a parse of 250,000,000 ns after a 120 ms fetch logs
                    // 370ms.
                    long totalTime = (end - start) / (1000 * 1000) + response.networkTimeMs;

                    Log.i(TAG, this.toString());
                    Log.i(TAG, "NNScrapeRequest completed in: " + totalTime + "ms");

                    // With a typed target, the parser's JSON goes through Mapper.objectOrThrow,
                    // and any mapping exception becomes a ParseError for the error listener. A
                    // null type or String.class returns the JSON text itself; the raw Response
                    // type lets that String stand in for T.
                    if(responseType != null && responseType != String.class) {
                        try {
                            pResp = Response.success(Mapper.objectOrThrow(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
                        } catch (Exception e) {
                            pResp = Response.error(new ParseError(e));
                        }
                    } else {
                        pResp = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                    }
                } catch (IOException e) {
                    // Covers failure of the OkHttp call and failure to read its body; either one
                    // reaches the error listener as a plain VolleyError.
                    pResp = Response.error(new VolleyError(e));
                }

                return pResp;
            }

            /**
             * Appends the parse URL, so the log line written before the timing shows which parser
             * endpoint handled the body.
             */
            @Override
            public String toString() {
                return super.toString() + "\nParse Url:" + parseUrl;
            }
        }

        /**
         * Builder for the auth request classes. The overrides below only narrow the return type so
         * that chained calls keep McAuthBuilder; each cast relies on the parent setter returning
         * this same builder.
         */
        public static class McAuthBuilder<Z> extends McApiBuilder<Z> {

            public McAuthBuilder(Class<Z> responseType) {
                super(responseType);
            }

            /**
             * Hides the parent setter only to return McAuthBuilder; it writes the same inherited
             * apiKey field.
             */
            public McAuthBuilder<Z> apiKey(String key) {
                apiKey = key;
                return this;
            }

            @Override
            public McAuthBuilder<Z> method(int method) {
                return (McAuthBuilder<Z>) super.method(method);
            }

            @Override
            public McAuthBuilder<Z> url(String url) {
                return (McAuthBuilder<Z>) super.url(url);
            }

            @Override
            public McAuthBuilder<Z> url(String url, String parseUrl) {
                return (McAuthBuilder<Z>) super.url(url, parseUrl);
            }

            @Override
            public McAuthBuilder<Z> listener(Response.Listener<Z> responseListener) {
                return (McAuthBuilder<Z>) super.listener(responseListener);
            }

            @Override
            public McAuthBuilder<Z> errorListener(Response.ErrorListener errorListener) {
                return (McAuthBuilder<Z>) super.errorListener(errorListener);
            }

            @Override
            public McAuthBuilder<Z> post(Object postData) {
                return (McAuthBuilder<Z>) super.post(postData);
            }

            @Override
            public McAuthBuilder<Z> post(HashMap<String, String> postParams) {
                return (McAuthBuilder<Z>) super.post(postParams);
            }

            @Override
            public McAuthBuilder<Z> post(String postString, String contentType) {
                return (McAuthBuilder<Z>) super.post(postString, contentType);
            }

            @Override
            public McAuthBuilder<Z> tag(Object tag) {
                return (McAuthBuilder<Z>) super.tag(tag);
            }

            @Override
            public McAuthBuilder<Z> cache(long expiry) {
                return (McAuthBuilder<Z>) super.cache(expiry);
            }

            @Override
            public McAuthBuilder<Z> addHeader(String key, String value) {
                return (McAuthBuilder<Z>) super.addHeader(key, value);
            }

            @Override
            public McAuthBuilder<Z> retry(RetryPolicy retryPolicy) {
                return (McAuthBuilder<Z>) super.retry(retryPolicy);
            }

            /**
             * Settings are looked up only when apiKey is non-empty, so a caller can pass url and
             * method directly. A url or parseUrl set by the caller takes precedence over the
             * settings, while a configured HTTPMethod overrides method().
             */
            @Override
            public void go() {
                if(!TextUtils.isEmpty(apiKey)) {
                    if(TextUtils.isEmpty(parseUrl)) {
                        parseUrl = SettingsManager.getInstance().getUrl(apiKey.concat("ParserURL"));
                    }

                    if (TextUtils.isEmpty(url)) {
                        url = SettingsManager.getInstance().getUrl(apiKey.concat("URL"));
                    }

                    if (!TextUtils.isEmpty(SettingsManager.getInstance().getString(apiKey.concat("HTTPMethod")))) {
                        method = getMethod(SettingsManager.getInstance().getString(apiKey.concat("HTTPMethod")));
                    }

                    // When replacements exist, the configured URLParameters suffix is appended
                    // before substitution so that its tokens can be filled too, and each key is
                    // replaced literally wherever it occurs: url "/baskets" plus "?expand={E}"
                    // with {"{E}": "items"} gives "/baskets?expand=items". Without replacements
                    // the suffix is not appended.
                    if (!CollectionsUtils.isEmpty(replacements)) {
                        String params = SettingsManager.getInstance().getString(apiKey.concat("URLParameters"), "");
                        url = url.concat(params);
                        for (String key : replacements.keySet()) {
                            String value = replacements.get(key);
                            url = url.replace(key, value);
                        }
                    }
                }

                // The fixed tokens are filled from the current checkout state after the caller's
                // replacements; any other token left in the URL is sent unchanged. CUSTOMER_ID
                // takes the checkout's customer id and falls back to the account manager's id when
                // that one is empty.
                if(!TextUtils.isEmpty(url)) {
                    if(url.contains("{BASKET_ID}")) {
                        url = url.replace("{BASKET_ID}", ApiCheckoutManager.getInstance().getBasketID());
                    }
                    if(url.contains("{SHIPMENT_ID}")) {
                        url = url.replace("{SHIPMENT_ID}", ApiCheckoutManager.getInstance().getShipmentID());
                    }
                    if(url.contains("{CUSTOMER_ID}")) {
                        url = url.replace("{CUSTOMER_ID}", !TextUtils.isEmpty(ApiCheckoutManager.getInstance().getCustomerId()) ? ApiCheckoutManager.getInstance().getCustomerId() : ApiCustomerManager.getInstance().getCustomerId());
                    }
                    if(url.contains("{ORDER_NO}")) {
                        url = url.replace("{ORDER_NO}", ApiCheckoutManager.getInstance().getOrder().getOrderNo());
                    }
                }

                // Validation runs before headers are built or a request is created, so a null
                // apiKey throws IllegalStateException here and nothing is queued. The default
                // headers go into the builder's header map, which addHeaders applies to the
                // request below.
                validateRequest();
                addDefaultHeaders();
                NNRequest<Z> request;

                // A non-empty parse URL, set by the caller or taken from the ParserURL setting,
                // selects the scrape class. The body is chosen in priority order, postData, then
                // postParams, then postString, else none, and only one of them is used even when
                // several were set.
                if(parseUrl != null && !parseUrl.isEmpty()) {
                    if(postData != null) {
                        // postData scrape request
                        request = new McApiAuthScrapeRequest<>(method, url, postData, responseType, responseListener, errorListener, parseUrl);

                    } else if (postParams != null) {
                        // postParams scrape request
                        request = new McApiAuthScrapeRequest<>(method, url, postParams, responseType, responseListener, errorListener, parseUrl);

                    } else if(postString != null) {
                        // postString scrape request
                        if (contentType != null) {
                            request = new McApiAuthScrapeRequest<>(method, url, postString, contentType, responseType, responseListener, errorListener, parseUrl);
                        } else {
                            // With no content type there is no constructor that takes just a
                            // String body, so the string binds to the Object postData overload and
                            // is handled like any other postData object.
                            request = new McApiAuthScrapeRequest<>(method, url, postString, responseType, responseListener, errorListener, parseUrl);
                        }

                    } else  {
                        // scrape request without a body
                        request = new McApiAuthScrapeRequest<>(method, url, responseType, responseListener, errorListener, parseUrl);
                    }

                } else {
                    if (postData != null) {
                        // postData request
                        request = new McApiAuthRequest<>(method, url, postData, responseType, responseListener, errorListener);

                    } else if (postParams != null) {
                        // postParams request
                        request = new McApiAuthRequest<>(method, url, postParams, responseType, responseListener, errorListener);

                    } else if (postString != null) {
                        // postString request
                        if (contentType != null) {
                            request = new McApiAuthRequest<>(method, url, postString, contentType, responseType, responseListener, errorListener);
                        } else {
                            // Same overload resolution as above: the String binds to the Object
                            // postData constructor of McApiAuthRequest.
                            request = new McApiAuthRequest<>(method, url, postString, responseType, responseListener, errorListener);
                        }

                    } else {
                        // request without a body
                        request = new McApiAuthRequest<>(method, url, responseType, responseListener, errorListener);
                    }
                }

                request.setRetryPolicy(retryPolicy);

                if (headers != null) {
                    request.addHeaders(headers);
                }

                if (tag != null) {
                    request.setTag(tag);
                }

                addRequestToQueue(request);
            }

            /**
             * The client id is always added. Authorization and If-Match are added only when the
             * static token and ETag are non-empty, so a request built before any token arrives
             * sends neither. Unlike McApiBuilder, this builder does not read the HTTPDroidHeaders
             * setting.
             */
            private void addDefaultHeaders() {
                // Add default client id
                super.addHeader("x-dw-client-id", McApiRequest.CLIENT_ID);

                // Add any existing headers
                if(!TextUtils.isEmpty(McApiAuthRequest.ACCESS_TOKEN)) {

                    super.addHeader("Authorization", McApiAuthRequest.ACCESS_TOKEN);
                }

                if(!TextUtils.isEmpty(McApiAuthRequest.E_TAG))
                    super.addHeader("If-Match", McApiAuthRequest.E_TAG);
            }

            /**
             * Adds the apiKey check to the parent builder's checks. An empty but non-null key
             * passes, and in that case go() uses the caller's url and method unchanged.
             */
            @Override
            protected void validateRequest() {
                super.validateRequest();

                if(apiKey == null) {
                    throw new IllegalStateException("API Key must not be null");
                }
            }

            /**
             * Uses the same lazily created static queue as McApiBuilder, so auth requests and
             * plain requests are dispatched together.
             */
            @Override
            protected <Q extends NNRequest> void addRequestToQueue(Q request) {
                if(McApiRequest.requestQueue == null) {
                    McApiRequest.requestQueue = VolleyRequest.newRequestQueue(1);
                }

                McApiRequest.requestQueue.add(request);
            }

        }

    }

    /**
     * Builder for McApiRequest and McApiScrapeRequest. To NNRequest.Builder it adds an API key,
     * which is the prefix for every settings lookup, and a map of literal URL token replacements.
     */
    public static class McApiBuilder<Z> extends NNRequest.Builder<Z> {

        protected String                     apiKey;
        /**
         * Starts as an empty map, so unless replacements() is called, the URLParameters suffix is
         * never appended.
         */
        protected HashMap<String, String> replacements = new HashMap<>();

        public McApiBuilder(Class<Z> responseType) {
            super(responseType);
        }

        public McApiBuilder<Z> apiKey(String key) {
            apiKey = key;
            return this;
        }

        @Override
        public McApiBuilder<Z> method(int method) {
            return (McApiBuilder<Z>) super.method(method);
        }

        /**
         * Keeps the caller's map itself, not a copy; go() reads it later, so changes the caller
         * makes before go() take effect.
         */
        public McApiBuilder<Z> replacements(HashMap<String, String> replacements) {
            this.replacements = replacements;
            return this;
        }

        @Override
        public McApiBuilder<Z> url(String url) {
            return (McApiBuilder<Z>) super.url(url);
        }

        @Override
        public McApiBuilder<Z> url(String url, String parseUrl) {
            return (McApiBuilder<Z>) super.url(url, parseUrl);
        }

        @Override
        public McApiBuilder<Z> listener(Response.Listener<Z> responseListener) {
            return (McApiBuilder<Z>) super.listener(responseListener);
        }

        @Override
        public McApiBuilder<Z> errorListener(Response.ErrorListener errorListener) {
            return (McApiBuilder<Z>) super.errorListener(errorListener);
        }

        @Override
        public McApiBuilder<Z> post(Object postData) {
            return (McApiBuilder<Z>) super.post(postData);
        }

        @Override
        public McApiBuilder<Z> post(HashMap<String, String> postParams) {
            return (McApiBuilder<Z>) super.post(postParams);
        }

        @Override
        public McApiBuilder<Z> post(String postString, String contentType) {
            return (McApiBuilder<Z>) super.post(postString, contentType);
        }

        @Override
        public McApiBuilder<Z> tag(Object tag) {
            return (McApiBuilder<Z>) super.tag(tag);
        }

        @Override
        public McApiBuilder<Z> cache(long expiry) {
            return (McApiBuilder<Z>) super.cache(expiry);
        }

        @Override
        public McApiBuilder<Z> addHeader(String key, String value) {
            return (McApiBuilder<Z>) super.addHeader(key, value);
        }

        @Override
        public McApiBuilder<Z> retry(RetryPolicy retryPolicy) {
            return (McApiBuilder<Z>) super.retry(retryPolicy);
        }

        /**
         * Every lookup uses apiKey, so it must be set before go(). A url or parseUrl set by the
         * caller takes precedence over the settings, while a configured HTTPMethod always
         * overrides method(). This builder fills no checkout tokens; only the replacements map
         * changes the URL.
         */
        @Override
        public void go() {
            if(TextUtils.isEmpty(parseUrl)) {
                parseUrl = SettingsManager.getInstance().getUrl(apiKey + "ParserURL");
            }

            if (TextUtils.isEmpty(url)) {
                url = SettingsManager.getInstance().getUrl(apiKey.concat("URL"));
            }

            if (!TextUtils.isEmpty(SettingsManager.getInstance().getString(apiKey.concat("HTTPMethod")))) {
                method = getMethod(SettingsManager.getInstance().getString(apiKey.concat("HTTPMethod")));
            }

            // Same suffix-then-replace step as in McAuthBuilder: the URLParameters setting is
            // appended only when at least one replacement is given.
            if (!CollectionsUtils.isEmpty(replacements)) {
                String params = SettingsManager.getInstance().getString(apiKey.concat("URLParameters"), "");
                url = url.concat(params);
                for (String key : replacements.keySet()) {
                    String value = replacements.get(key);
                    url = url.replace(key, value);
                }
            }

            validateRequest();
            // Headers from the HTTPDroidHeaders setting are added only after validation passes,
            // into the same map as any caller-added headers.
            addDefaultHeaders();
            NNRequest<Z> request;

            // Same selection as in McAuthBuilder: a non-empty parse URL gives a
            // McApiScrapeRequest, and the body is taken in the order postData, postParams,
            // postString, none.
            if(parseUrl != null && !parseUrl.isEmpty()) {
                if(postData != null) {
                    // postData scrape request
                    request = new McApiScrapeRequest<>(method, url, postData, responseType, responseListener, errorListener, parseUrl);

                } else if (postParams != null) {
                    // postParams scrape request
                    request = new McApiScrapeRequest<>(method, url, postParams, responseType, responseListener, errorListener, parseUrl);

                } else if(postString != null) {
                    // postString scrape request
                    if (contentType != null) {
                        request = new McApiScrapeRequest<>(method, url, postString, contentType, responseType, responseListener, errorListener, parseUrl);
                    } else {
                        // A String body with no content type binds to the Object postData
                        // constructor, because no overload takes the string alone.
                        request = new McApiScrapeRequest<>(method, url, postString, responseType, responseListener, errorListener, parseUrl);
                    }

                } else  {
                    // scrape request without a body
                    request = new McApiScrapeRequest<>(method, url, responseType, responseListener, errorListener, parseUrl);
                }

            } else {
                if (postData != null) {
                    // postData request
                    request = new McApiRequest<>(method, url, postData, responseType, responseListener, errorListener);

                } else if (postParams != null) {
                    // postParams request
                    request = new McApiRequest<>(method, url, postParams, responseType, responseListener, errorListener);

                } else if (postString != null) {
                    // postString request
                    if (contentType != null) {
                        request = new McApiRequest<>(method, url, postString, contentType, responseType, responseListener, errorListener);
                    } else {
                        // Same overload resolution: the String goes to McApiRequest's Object
                        // postData constructor.
                        request = new McApiRequest<>(method, url, postString, responseType, responseListener, errorListener);
                    }

                } else {
                    // request without a body
                    request = new McApiRequest<>(method, url, responseType, responseListener, errorListener);
                }
            }

            request.setRetryPolicy(retryPolicy);

            if (headers != null) {
                request.addHeaders(headers);
            }

            if (tag != null) {
                request.setTag(tag);
            }

            addRequestToQueue(request);
        }

        /**
         * The setting string is read twice, once here to test for content and again in
         * addAdditionalHeaders to parse it; the client id header is added in either case.
         */
        private void addDefaultHeaders() {
            // Add default client id
            super.addHeader("x-dw-client-id", McApiRequest.CLIENT_ID);

            // Add any specified headers from api settings
            if (!TextUtils.isEmpty(SettingsManager.getInstance().getString(apiKey.concat("HTTPDroidHeaders")))) {
                addAdditionalHeaders();
            }
        }

        /**
         * Expects a JSON object that maps header names to values, and converts each value with
         * toString, so {"X-A":"1","X-B":2} adds X-A: 1 and X-B: 2. The whole string is parsed
         * before any header is added, so malformed JSON adds none.
         */
        private void addAdditionalHeaders() {
            try {
                JSONObject headers = new JSONObject(SettingsManager.getInstance().getString(apiKey.concat("HTTPDroidHeaders")));

                Iterator<String> iterator = headers.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    addHeader(key, headers.get(key).toString());
                }
            } catch (Exception e) {
                // malformed header settings are ignored
            }
        }

        /**
         * Matches case-insensitively through toUpperCase, so "put" and "Put" both give PUT; an
         * unrecognised name such as "CONNECT" falls through to GET rather than failing.
         */
        protected int getMethod(String methodString) {
            int method;
            switch (methodString.toUpperCase()) {
                case "POST":
                    method = com.android.volley.Request.Method.POST;
                    break;
                case "PUT":
                    method = com.android.volley.Request.Method.PUT;
                    break;
                case "DELETE":
                    method = com.android.volley.Request.Method.DELETE;
                    break;
                case "HEAD":
                    method = com.android.volley.Request.Method.HEAD;
                    break;
                case "OPTIONS":
                    method = com.android.volley.Request.Method.OPTIONS;
                    break;
                case "TRACE":
                    method = com.android.volley.Request.Method.TRACE;
                    break;
                case "PATCH":
                    method = com.android.volley.Request.Method.PATCH;
                    break;
                case "GET":
                default:
                    method = com.android.volley.Request.Method.GET;
            }

            return method;
        }

        /**
         * Adds the apiKey requirement to NNRequest.Builder's own checks and throws before any
         * request object exists.
         */
        @Override
        protected void validateRequest() {
            super.validateRequest();

            if(apiKey == null) {
                throw new IllegalStateException("API Key must not be null");
            }
        }

        /**
         * Creates the shared queue with VolleyRequest.newRequestQueue the first time any builder
         * sends, then adds every later request to that same instance.
         */
        @Override
        protected <Q extends NNRequest> void addRequestToQueue(Q request) {
            if(McApiRequest.requestQueue == null) {
                McApiRequest.requestQueue = VolleyRequest.newRequestQueue(1);
            }

            McApiRequest.requestQueue.add(request);
        }

    }

    /**
     * Scrape request built by McApiBuilder: it fetches url, posts the raw body to parseUrl and
     * maps the parser's JSON reply. Its parsing matches McApiAuthScrapeRequest except for how
     * response headers are stored.
     */
    public static class McApiScrapeRequest<T> extends McApiRequest<T> {

        private static final String TAG = NNScrapeRequest.class.getSimpleName();
        private String parseUrl;

        public McApiScrapeRequest(int method, String url, Object postData, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
            super(method, url, postData, responseType, responseListener, errorListener);
            this.parseUrl = parseUrl;
        }

        public McApiScrapeRequest(int method, String url, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
            super(method, url, responseType, responseListener, errorListener);
            this.parseUrl = parseUrl;
        }

        public McApiScrapeRequest(int method, String url, HashMap<String, String> postParams, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
            super(method, url, postParams, responseType, responseListener, errorListener);
            this.parseUrl = parseUrl;
        }

        public McApiScrapeRequest(int method, String url, String postString, String contentType, Class<T> responseType, Response.Listener<T> responseListener, Response.ErrorListener errorListener, String parseUrl) {
            super(method, url, postString, contentType, responseType, responseListener, errorListener);
            this.parseUrl = parseUrl;
        }

        /**
         * Goes through userLogin, so an Authorization header replaces the token and clears the
         * stored ETag, and ETag headers are never recorded. It does not call super, so 204 replies
         * also go to the parser.
         */
        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            // Store the auth token returned by the server
            if(response.headers.containsKey("Authorization"))
                McApiAuthRequest.userLogin(response.headers.get("Authorization"));

            return parseScrapeResponse(response);
        }

        /**
         * Decodes the body with the header charset, or the platform default when that charset is
         * unsupported, then makes a blocking OkHttp post to parseUrl that holds the Volley
         * dispatcher thread until the parser replies.
         */
        private Response<T> parseScrapeResponse(NetworkResponse response) {
            String xml;

            try {
                xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                xml = new String(response.data);
            }

            long start = System.nanoTime();
            Request request = new Request.Builder().url(parseUrl).post(RequestBody.create(MediaType.parse("text/html; charset=utf-8"), xml)).build();

            Response pResp;

            try {
                Call call = OKHttpManager.INSTANCE.getOkHttpClient().newCall(request);
                com.squareup.okhttp.Response parsedRes = call.execute();

                String json = parsedRes.body().string();

                long end = System.nanoTime();
                // Converts elapsed nanoseconds to milliseconds and adds the fetch time: a
                // 40,000,000 ns parse after a 60 ms fetch logs 100ms.
                long totalTime = (end - start) / (1000 * 1000) + response.networkTimeMs;

                Log.i(TAG, this.toString());
                Log.i(TAG, "NNScrapeRequest completed in: " + totalTime + "ms");

                // A typed target is mapped through Mapper.objectOrThrow, and a mapping failure
                // becomes a ParseError; a null type or String.class gets the JSON text, which the
                // raw Response type lets pass as T.
                if(responseType != null && responseType != String.class) {
                    try {
                        pResp = Response.success(Mapper.objectOrThrow(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (Exception e) {
                        pResp = Response.error(new ParseError(e));
                    }
                } else {
                    pResp = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                }
            } catch (IOException e) {
                // A failed parser call or body read reaches the error listener as a plain
                // VolleyError.
                pResp = Response.error(new VolleyError(e));
            }

            return pResp;
        }

        /**
         * The parse URL is appended so that the log line written before the timing identifies the
         * parser endpoint.
         */
        @Override
        public String toString() {
            return super.toString() + "\nParse Url:" + parseUrl;
        }
    }

}
