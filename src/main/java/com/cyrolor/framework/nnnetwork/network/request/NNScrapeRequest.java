/*
 * Treats the fetched page as input to a remote parse service. The page text is POSTed as HTML to
 * parseUrl through a shared OkHttp client, and the service's reply is what the listener receives.
 * The parent NNRequest still builds the outgoing Volley request, body and headers. This class
 * replaces only response parsing, so the second HTTP call runs synchronously on the thread that
 * runs parseNetworkResponse. Gzip is not handled here, and JSONObject has no special case: any
 * responseType other than null or String goes through Mapper. Cache metadata comes from the
 * original response, not from the parse service.
 */
package com.cyrolor.framework.nnnetwork.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.cyrolor.framework.nnnetwork.network.OKHttpManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class NNScrapeRequest<T> extends NNRequest<T> {
    public static final String HTML_CONTENT_TYPE = "text/html; charset=utf-8";
    private static final String TAG = NNScrapeRequest.class.getSimpleName();
    /**
     * Taken from the constructor argument named scrapeScript; it is the URL the fetched HTML is
     * posted to.
     */
    private String parseUrl;

    public NNScrapeRequest(int method, String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String scrapeScript) {
        super(method, url, responseType, listener, errorListener);
        parseUrl = scrapeScript;
    }

    public NNScrapeRequest(int method, String url, HashMap<String, String> params, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String scrapeScript) {
        super(method, url, params, responseType, listener, errorListener);
        parseUrl = scrapeScript;
    }

    public NNScrapeRequest(int method, String url, Object data, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String scrapeScript) {
        super(method, url, data, responseType, listener, errorListener);
        parseUrl = scrapeScript;
    }

    public NNScrapeRequest(int method, String url, String data, String contentType, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String scrapeScript) {
        super(method, url, data, contentType, responseType, listener, errorListener);
        parseUrl = scrapeScript;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parseScrapeResponse(response);
    }

    // Posts the fetched HTML to the parse url and maps the returned body
    private Response<T> parseScrapeResponse(NetworkResponse response) {
        // Decoded with the header charset, or the platform default if that charset is unsupported.
        String html = null;
        try {
            html = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            html = new String(response.data);
        }

        Response<T> ret = null;

        final long scrapeStartTime = System.nanoTime();
        Request scrapeRequest = new Request.Builder()
                .url(parseUrl)
                .post(RequestBody.create(MediaType.parse(HTML_CONTENT_TYPE), html))
                .build();

        try {
            // execute() blocks until the parse service answers, so this Volley worker stays busy
            // for the whole round trip.
            com.squareup.okhttp.Response scrapeResponse = OKHttpManager.INSTANCE.getOkHttpClient().newCall(scrapeRequest).execute();
            // The body is read before the status check, and html now holds the service's reply,
            // not the original page.
            html = scrapeResponse.body().string();
            if (!scrapeResponse.isSuccessful()) {
                // A non-2xx status from the parse service becomes a VolleyError carrying the code,
                // for example "Parse service returned status 500".
                return Response.error(new VolleyError("Parse service returned status " + scrapeResponse.code()));
            }

            // Adds the parse call's time to Volley's network time: 250 000 000 ns elapsed is 250
            // ms, plus networkTimeMs 120 gives 370.
            long duration = (((System.nanoTime() - scrapeStartTime) / 1000000) + response.networkTimeMs);
            toString();
            new StringBuilder("NNScrapeRequest completed in: ").append(duration).append("ms");

            // Null or String delivers the reply text unchanged (so T must be String); any other
            // class, including JSONObject, is mapped through Mapper, and mapping failures become a
            // ParseError.
            if (responseType != null && responseType != String.class) {
                try {
                    T data = Mapper.objectOrThrow(html, responseType);
                    ret = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    ret = Response.error(new ParseError(e));
                }
            } else
                ret = Response.success((T) html, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            // Network failures reaching the parse service are wrapped as a VolleyError rather than
            // a ParseError.
            ret = Response.error(new VolleyError(e));
        }

        return ret;
    }

    @Override
    public String toString() {
        // Appends the parse service URL to the parent's description.
        return super.toString()+ "\nParse Url:"+this.parseUrl;
    }
}
