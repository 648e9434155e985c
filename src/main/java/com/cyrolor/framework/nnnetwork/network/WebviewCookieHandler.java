/*
 * Makes the WebView cookie store act as a java.net CookieHandler, so an HTTP stack that uses it
 * shares cookies with WebViews. get builds a single Cookie header from the stored cookies for the
 * URI. put stores every Set-Cookie or Set-Cookie2 value, then flushes the store.
 */
package com.cyrolor.framework.nnnetwork.network;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WebviewCookieHandler extends CookieHandler {

    private android.webkit.CookieManager webviewCookieManager = android.webkit.CookieManager.getInstance();

    @Override
    public final Map<String, List<String>> get(URI uri, Map<String, List<String>> map) throws IOException {
        String url = uri.toString();

        String cookie = webviewCookieManager.getCookie(url);
        if (cookie == null) {
            cookie = "";
        }
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        // When no cookie is stored, the header is still sent with an empty value. The incoming
        // request-header map is ignored.
        headers.put("Cookie", Arrays.asList(cookie));
        return headers;
    }

    @Override
    public final void put(URI uri, Map<String, List<String>> headers) throws IOException {
        String url = uri.toString();

        for (String headerKey : headers.keySet()) {
            // Header names are compared case-insensitively, and every value of a matching header
            // is stored separately.
            if (headerKey.equalsIgnoreCase("Set-Cookie") || headerKey.equalsIgnoreCase("Set-Cookie2")) {
                for (String headerValue : headers.get(headerKey)) {
                    webviewCookieManager.setCookie(url, headerValue);
                }
            }
        }

        // Flushed once, after all values are stored, so the cookies are written to persistent
        // storage.
        android.webkit.CookieManager.getInstance().flush();
    }

}
