/*
 * Parses a JSON response body into the requested type, as the parent request does, but builds the
 * Volley cache entry from the caller's cacheTime through CustomCacheEntry rather than from
 * HttpHeaderParser.parseCacheHeaders.
 */
package com.cyrolor.framework.nnnetwork.jackson;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnnetwork.network.request.utils.CustomCacheEntry;

@Deprecated public class CachedJacksonRequest<T> extends JacksonRequest<T> {
	private long cacheTime;

	public CachedJacksonRequest(int method, String url, Object body, Class<T> resultType, Listener<T> listener, ErrorListener errorListener, long cacheTime) {
		super(method, url, body, resultType, listener, errorListener);
		this.cacheTime = cacheTime;
	}

	/**
	 * Unlike the parent there is no raw-string branch: every body goes through Mapper, and an
	 * unsupported charset is caught here as a ParseError as well.
	 */
	@Override protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Object parsedObject = Mapper.objectOrThrow(json, responseType);
			return Response.<T>success((T) parsedObject, CustomCacheEntry.parseIgnoreCacheHeaders(response, cacheTime));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
