/*
 * Adapts Volley's BaseHttpStack to an okhttp client. For each request, executeRequest clones the
 * shared client to apply the request's timeout and copies in both header maps. It lets
 * setMethodAndBody pick the method and body, runs the call synchronously, and turns okhttp's
 * status code, headers and body stream into Volley's HttpResponse. The shared client itself is
 * never changed.
 */
package com.cyrolor.framework.nnnetwork.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley's HTTP stack over okhttp: each Volley request is sent through the given client, with the
 * request's own timeout, headers and body.
 */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The clone carries the per-request timeouts, so the shared client, which other requests
        // may be using at the same time, keeps its own settings.
        OkHttpClient callClient = client.clone();
        // Each phase gets the full value: with a timeout of 2500 ms, connect, read and write may
        // each take up to 2500 ms, so the whole request can take longer.
        int timeoutMs = request.getTimeoutMs();
        callClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        // addHeader appends rather than replaces, so a name present in both maps is sent twice.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        setMethodAndBody(builder, request);

        // execute() blocks until the response headers arrive; Volley calls this method from its
        // network thread.
        Response response = callClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        // Copied by index so that each repeated header name keeps its own entry.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }
        ResponseBody body = response.body();
        if (body == null) {
            return new HttpResponse(response.code(), headers);
        }
        long length = body.contentLength();
        // An unknown length, which okhttp reports as -1, or a length beyond int range reaches
        // Volley as -1.
        return new HttpResponse(response.code(), headers, length > Integer.MAX_VALUE ? -1 : (int) length, body.byteStream());
    }

    private static void setMethodAndBody(com.squareup.okhttp.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        switch (request.getMethod()) {
            // This becomes a POST only when the request has a body; otherwise the builder keeps
            // its default method, GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // A method code that Volley does not define ends the request with this exception.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // A null body becomes an empty one, because okhttp rejects POST, PUT and PATCH without a
        // body.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
    }
}
