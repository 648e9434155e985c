/*
 * Builds Volley requests that send an optional body (form parameters, a serialized object or a raw
 * string) and turn the response text into a String, a JSONObject or a type mapped by Mapper. Each
 * constructor fixes the body and content type once, and Volley later reads them through getBody
 * and getBodyContentType. parseNetworkResponse decodes the bytes, gunzipping when the header asks
 * for it, and the deliver methods pass the result to the listeners. The nested Builder collects
 * settings and checks them in validateRequest. Its go() then either serves a fresh managed file
 * from disk or picks the request subclass and adds it to the shared VolleyRequest queue.
 */
package com.cyrolor.framework.nnnetwork.network.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.PersistentFileMethods;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * T is the type handed to the listener; parseNetworkResponse casts to it unchecked, so T must
 * agree with responseType (String when responseType is null or String.class).
 */
public class NNRequest<T> extends Request<T> {
    static final String TAG = NNRequest.class.getSimpleName();

    public static final String JSON_ENCODED = "application/json; charset=UTF-8";
    public static final String FORM_URL_ENCODED = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    protected Response.Listener<T> responseListener;
    protected Response.ErrorListener errorListener;
    protected Class<T> responseType;
    /**
     * Copies of the method and URL also given to Volley's Request, kept here so toString can print
     * them.
     */
    protected String url;
    /**
     * Each constructor sets at most one of postParams and postString; when both are present,
     * getBody and toString use postString.
     */
    protected HashMap<String, String> postParams;
    protected String postString;
    /**
     * Null makes getBodyContentType fall back to Volley's default.
     */
    protected String contentType;
    protected int method;
    /**
     * Created lazily by getHeaders, which also seeds the User-Agent.
     */
    protected Map<String, String> headers;

    /**
     * No body: postString and postParams stay null, so getBody returns null.
     */
    public NNRequest(int method, String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.method = method;
        this.url = url;
        this.responseType = responseType;
        this.responseListener = listener;
        this.errorListener = errorListener;
    }

    /**
     * A null map becomes an empty one, which getBody treats as no body at all.
     */
    public NNRequest(int method, String url, HashMap<String, String> params, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.method = method;
        this.url = url;
        this.postParams = params == null ? new HashMap<String, String>() : params;
        this.responseType = responseType;
        this.responseListener = listener;
        this.errorListener = errorListener;
        contentType = FORM_URL_ENCODED;
    }

    /**
     * The object is serialized now, not at send time: a String is kept as is, a JSONObject via
     * toString, anything else through Mapper.string; null leaves no body.
     */
    public NNRequest(int method, String url, Object data, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.method = method;
        this.url = url;
        this.postString = parsePostData(data);
        this.responseType = responseType;
        this.responseListener = listener;
        this.errorListener = errorListener;
        contentType = JSON_ENCODED;
    }


    /**
     * The string is sent unchanged; a null contentType means Volley's default content type is
     * used.
     */
    public NNRequest(int method, String url, String data, String contentType, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);

        this.method = method;
        this.url = url;
        this.postString = data;
        this.contentType = contentType;
        this.responseType = responseType;
        this.responseListener = listener;
        this.errorListener = errorListener;
    }

    /**
     * Runs on a Volley worker thread; the result or ParseError it returns is what Volley later
     * passes to deliverResponse or deliverError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        logRequest(TAG, response);

        StringBuilder sbres = new StringBuilder();
        String jsonString;

        // Only bodies whose Content-Encoding contains "gzip" are decompressed; others are decoded
        // directly from response.data.
        if (response.headers.get("Content-Encoding") != null
                && response.headers.get("Content-Encoding").contains("gzip")) {

            InputStream in = null;
            InputStreamReader reader = null;
            BufferedReader buffer = null;

            try {
                in = new GZIPInputStream(new ByteArrayInputStream(response.data));
                reader = new InputStreamReader(in);
                buffer = new BufferedReader(reader);
                String line;

                // readLine drops line terminators, so lines are joined with nothing between them:
                // "a\nb" becomes "ab". This reader uses the platform default charset, not the
                // header charset.
                while ((line = buffer.readLine()) != null) {
                    sbres.append(line);
                }

                jsonString = sbres.toString();

                buffer.close();

                reader.close();

                in.close();
            }
            catch (IOException iOException) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                // A broken gzip stream fails the whole request with a ParseError instead of
                // passing partial text on.
                return Response.error(new ParseError());
            }
        }
        else {
            try {
                // The charset comes from the Content-Type header; if the runtime does not support
                // that name, the bytes are decoded with the platform default.
                jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                jsonString = new String(response.data);
            }
        }

        Response<T> ret;

        // responseType picks the conversion: null or String gives the raw text, JSONObject is
        // built directly, and any other class goes through Mapper.
        if(responseType != null && responseType != String.class) {
            try {
                if (responseType == JSONObject.class) {
                    ret = Response.success((T) new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                }
                else
                    ret = Response.success(Mapper.<T>objectOrThrow(jsonString, responseType), HttpHeaderParser.parseCacheHeaders(response));
            }
            catch (Exception e) {
                // Any failure, such as a JSONException or a mapping error, is reported as a
                // ParseError that wraps the cause.
                ret = Response.error(new ParseError(e));
            }
        }
        else {
            // The unchecked cast means T must be String here, or the listener will fail when it
            // gets the value.
            ret = Response.success((T) jsonString, HttpHeaderParser.parseCacheHeaders(response));
        }

        return ret;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // There is no NetworkResponse on failure, so the duration part of the logging is skipped.
        logRequest(TAG, null);
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected void deliverResponse(T response) {
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
        // Clearing the listener makes a second delivery a no-op and drops this request's reference
        // to the caller's callback.
        responseListener = null;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
        // As in deliverResponse, the error listener is cleared so it fires at most once.
        errorListener = null;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] postBytes = null;

        // A body set as a string takes priority over form parameters and is always encoded as
        // UTF-8.
        if(postString != null) {
            try {
                return postString.getBytes(DEFAULT_PARAMS_ENCODING);
            } catch (UnsupportedEncodingException e) {
                // After logging, the method falls through and returns null, so the request goes
                // out without a body.
                Log.e(TAG, "Unsupported Encoding while trying to get the bytes of " + postString + " using " + DEFAULT_PARAMS_ENCODING, e);
            }
        }
        else if(postParams != null && postParams.size() > 0) {
            // An empty map falls through to null, meaning no body.
            postBytes = encodeParameters(postParams, DEFAULT_PARAMS_ENCODING);
        }

        return postBytes;
    }

    @Override
    public String getBodyContentType() {
        return contentType != null ? contentType : super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() {
        if (headers == null)
            headers = new HashMap<>();

        // The default User-Agent is added only if no caller value is present, so a User-Agent
        // already in the map is kept.
        if (!headers.containsKey("User-Agent"))
            headers.put("User-Agent", NNUtils.INSTANCE.getUserAgent());

        return headers;
    }

    public void addHeaders(HashMap<String, String> headers){
        // getHeaders has already inserted the default User-Agent, so a User-Agent in the given map
        // overwrites it, since putAll replaces existing keys.
        getHeaders().putAll(headers);
    }

    @Override
    public String toString() {
        StringBuilder req = new StringBuilder();
        req.append("HTTP Method:" + (convertMethodToString(this.method))).append("\n");
        req.append("URL:" + this.url).append("\n");

        if (postString != null) {
            req.append("POST Data:" + this.postString).append("\n");
        } else if (postParams != null && postParams.size() > 0) {
            req.append("POST Data:" + this.postParams.toString()).append("\n");
        }

        req.append("Headers:\n");
        // Calling getHeaders here creates the header map and default User-Agent as a side effect
        // if they were missing.
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            req.append(header.getKey()).append(" - ").append(header.getValue()).append("\n");
        }

        req.append("ResponseType:" + (this.responseType != null ? this.responseType.getSimpleName() : "null"));
        return req.toString();
    }

    protected void logRequest(String tag, NetworkResponse response) {
        toString();
        // response is null when called from parseNetworkError, which logRequestDuration tolerates.
        logRequestDuration(response);
    }

    protected void logRequestDuration(NetworkResponse response) {
        if (response != null) {
            new StringBuilder("NNRequest completed in: ").append(response.networkTimeMs).append("ms");
        }
    }

    /**
     * Each pair is URL-encoded and followed by '&', including the last: {"q": "a b"} gives
     * "q=a+b&". Order follows the HashMap's iteration.
     */
    private static byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // Rethrown unchecked so the failure surfaces to Volley rather than silently sending no
            // body.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    private static String parsePostData(Object data) {
        return data == null ? null : (data instanceof String ? (String) data : (data instanceof JSONObject ? data.toString() : Mapper.string(data)));
    }

    private static String convertMethodToString(int method) {
        // Only these four methods are named; anything else, for example Method.PATCH, prints as
        // "Unknown".
        switch (method) {
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.DELETE:
                return "DELETE";
            default:
                return "Unknown";
        }
    }

    public static String encodePostString(String postString) {
        return encodePostString(postString, false);
    }

    /**
     * Splits on '&' and '=' and re-encodes each part: "a=b c&d" gives "a=b+c&" when
     * ignoreEmptyParams is false, and "a=b+c&d=&" when it is true. Text already encoded is encoded
     * again ("%20" becomes "%2520"). A value containing '=' keeps only the part before the second
     * '='.
     */
    public static String encodePostString(String postString, boolean ignoreEmptyParams) {
        if(!TextUtils.isEmpty(postString)) {
            StringBuilder encoded = new StringBuilder();

            String[] params = postString.split("&");

            for(String paramPair: params) {
                String[] paramArray = paramPair.split("=");

                // "d" and "d=" both split to a single element, so they are kept as "d=" only when
                // ignoreEmptyParams is set; "=x" splits to two elements and is kept with an empty
                // key.
                if(paramArray.length >= 2 || (paramArray.length > 0 && ignoreEmptyParams)) {
                    try {
                        String key = URLEncoder.encode(paramArray[0], "UTF-8");
                        String value = paramArray.length >= 2 ? URLEncoder.encode(paramArray[1], "UTF-8") : "";

                        encoded.append(key).append("=").append(value).append("&");
                    } catch (UnsupportedEncodingException e) {
                        // A pair that cannot be encoded is dropped and the rest still proceed.
                        continue;
                    }
                }
            }

            postString = encoded.toString();
        }

        // Null or empty input comes back unchanged.
        return postString;
    }

    public static <Z> Builder<Z> init(Class<Z> responseType){
        return new Builder<>(responseType);
    }

    /**
     * Collects settings through chained calls; nothing is built or sent until go().
     */
    public static class Builder<Z> {
        protected Class<Z> responseType;
        protected Response.Listener<Z> responseListener;
        protected Response.ErrorListener errorListener;
        protected HashMap<String, String> postParams;
        protected HashMap<String, String> headers;
        protected Object postData;
        protected String postString;
        protected String contentType;
        protected int method;
        protected Object tag;
        protected String url;
        protected String parseUrl;
        protected String fileLocation;
        /**
         * Passed with fileLocation to PersistentFileMethods.ageCheck to decide whether the saved
         * file may be served.
         */
        protected long lastUpdated;
        protected RetryPolicy retryPolicy;
        /**
         * A positive value selects NNCachedRequest and is only allowed for GET (see
         * validateRequest).
         */
        protected long cacheTime;

        public Builder(Class<Z> responseType){
            this.responseType = responseType;
            method = Request.Method.GET;
            // Default is GET with DefaultRetryPolicy(30000, 0, 0): a 30 000 ms timeout, no retries
            // and no backoff.
            retryPolicy = new DefaultRetryPolicy(30000, 0, 0);
        }

        public Builder<Z> method(int method){
            this.method = method;
            return this;
        }

        public Builder<Z> url(String url){
            this.url = url;
            return this;
        }

        /**
         * A non-empty parseUrl makes go() build an NNScrapeRequest, unless caching or a managed
         * file takes precedence.
         */
        public Builder<Z> url(String url, String parseUrl){
            this.url = url;
            this.parseUrl = parseUrl;
            return this;
        }

        public Builder<Z> listener(Response.Listener<Z> listener){
            this.responseListener = listener;
            return this;
        }

        public Builder<Z> errorListener(Response.ErrorListener errorListener){
            this.errorListener = errorListener;
            return this;
        }

        /**
         * Every post variant forces POST, so a later call to method() overrides it. If several
         * bodies are set, go() uses postData first, then postParams, then postString.
         */
        public Builder<Z> post(Object postData){
            this.postData = postData;
            this.method = Request.Method.POST;
            return this;
        }

        public Builder<Z> post(HashMap<String, String> postParams){
            this.postParams = postParams;
            this.method = Request.Method.POST;
            return this;
        }

        public Builder<Z> post(String postString, String contentType){
            this.postString = postString;
            this.contentType = contentType;
            this.method = Request.Method.POST;
            return this;
        }

        public Builder<Z> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Values of zero or less leave caching off.
         */
        public Builder<Z> cache(long expiration){
            this.cacheTime = expiration;
            return this;
        }

        /**
         * A non-empty fileLocation sends go() down the managed-file path, which bypasses the
         * caching and scrape choices.
         */
        public Builder<Z> managed(String fileLocation, long lastUpdated) {
            this.fileLocation = fileLocation;
            this.lastUpdated = lastUpdated;
            return this;
        }

        public Builder<Z> addHeader(String key, String value){
            if(headers == null)
                headers = new HashMap<>();

            headers.put(key, value);
            return this;
        }

        public Builder<Z> retry(RetryPolicy policy){
            retryPolicy = policy;
            return this;
        }

        /**
         * Precedence is managed file, then cache, then scrape URL, then a plain NNRequest; within
         * the last two, postData beats postParams, which beats postString.
         */
        public void go(){
            validateRequest();

            if(!TextUtils.isEmpty(fileLocation))
                handleManagedFile();
            else {
                NNRequest request;

                // The cached request gets no body; validateRequest has already ensured it is a
                // GET.
                if(cacheTime > 0)
                    request = new NNCachedRequest<>(this.method, this.url, this.responseType, this.responseListener, this.errorListener, cacheTime);
                else if((parseUrl != null) && !parseUrl.isEmpty()){
                    if(postData != null)
                        request = new NNScrapeRequest<>(this.method, this.url, this.postData, this.responseType, this.responseListener, this.errorListener, parseUrl);
                    else if(postParams != null)
                        request = new NNScrapeRequest<>(this.method, this.url, this.postParams, this.responseType, this.responseListener, this.errorListener, parseUrl);
                    else if(postString != null) {
                        // Without a content type, the String matches the Object constructor, so it
                        // is sent unchanged but labeled as JSON.
                        if(contentType != null)
                            request = new NNScrapeRequest<>(this.method, this.url, this.postString, this.contentType, this.responseType, this.responseListener, this.errorListener, parseUrl);
                        else
                            request = new NNScrapeRequest<>(this.method, this.url, this.postString, this.responseType, this.responseListener, this.errorListener, parseUrl);
                    }
                    else
                        request = new NNScrapeRequest<>(this.method, this.url, this.responseType, this.responseListener, this.errorListener, parseUrl);
                }
                else if(postData != null)
                    request = new NNRequest<>(this.method, this.url, this.postData, this.responseType, this.responseListener, this.errorListener);
                else if(postParams != null)
                    request = new NNRequest<>(this.method, this.url, this.postParams, this.responseType, this.responseListener, this.errorListener);
                else if(postString != null) {
                    // Same overload choice as above: a postString with no contentType goes out
                    // with JSON_ENCODED.
                    if(contentType != null)
                        request = new NNRequest<>(this.method, this.url, this.postString, this.contentType, this.responseType, this.responseListener, this.errorListener);
                    else
                        request = new NNRequest<>(this.method, this.url, this.postString, this.responseType, this.responseListener, this.errorListener);
                }
                else
                    request = new NNRequest<>(this.method, this.url, this.responseType, this.responseListener, this.errorListener);

                // The retry policy, headers and tag are applied after construction, so they work
                // the same for every subclass chosen above.
                request.setRetryPolicy(this.retryPolicy);

                if(headers != null)
                    request.addHeaders(headers);

                if(tag != null)
                    request.setTag(tag);

                addRequestToQueue(request);
            }
        }

        /**
         * Serves the response from disk when possible; otherwise it fetches remotely and writes
         * the body to fileLocation.
         */
        private void handleManagedFile() {
            File potential = new File(fileLocation);

            if(potential.exists() && PersistentFileMethods.ageCheck(fileLocation, lastUpdated)) {
                try{
                    // The listener is called directly on the thread that called go(), not through
                    // Volley. A read or mapping failure is only logged, and the request falls
                    // through to the network.
                    responseListener.onResponse(Mapper.<Z>objectOrThrow(potential, this.responseType));
                    return;
                }
                catch (Exception e){
                    Log.e(NNRequest.TAG, String.format("Failed to return managed file, will attempt to request remote: %s", fileLocation), e);
                }
            }

            //if we have made it this far then we do not have a cached file or that file is
            //too old. So we will proceed with the request and make it a save request
            NNSaveRequest<Z> request = new NNSaveRequest<>(this.method, this.url, this.postData, this.responseType, this.responseListener, this.errorListener, fileLocation);
            // The save request receives only method, url and postData; builder postParams,
            // postString, headers, tag and retry policy are not applied on this path.
            addRequestToQueue(request);
        }

        /**
         * Protected so a subclass can override it to send requests to another queue.
         */
        protected <Q extends NNRequest> void addRequestToQueue(Q request) {
            VolleyRequest.getInstance().getRequestQueue().add(request);
        }

        /**
         * Called first in go(), so a missing URL or listener throws IllegalStateException before
         * anything is queued or read from disk.
         */
        protected void validateRequest(){
            if(this.url == null)
                throw new IllegalStateException("URL must not be null");

            if(this.responseListener == null)
                throw new IllegalStateException("Response listener must not be null");

            if(this.errorListener == null)
                throw new IllegalStateException("Error listener must not be null");

            // Caching is rejected for any method other than GET, including the POST that any
            // post() call sets.
            if(this.cacheTime > 0 && this.method != Request.Method.GET)
                throw new IllegalStateException("Cannot cache anything but GET request");
        }
    }
}
