/*
 * Base Volley request that turns a body object into request text and maps the JSON reply to
 * responseType through the shared Mapper, with no retries. The other request classes extend it and
 * reuse its constructor and User-agent header, and JacksonSaveRequest also reuses its parsing.
 */
package com.cyrolor.framework.nnnetwork.jackson;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.cyrolor.framework.nnbase.utilities.NNUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Deprecated public class JacksonRequest<T> extends JsonRequest<T> {
	/**
	 * 25 seconds, used as the timeout of the only attempt, since the retry policy allows zero
	 * retries with a zero backoff multiplier.
	 */
	protected static final int TIMEOUT = 25 * 1000;
	protected Class<T> responseType;

	public JacksonRequest(int method, String url, Object requestData, Class<T> resultType, Listener<T> listener, ErrorListener errorListener) {
		// parsePostData has to be static because it runs inside the super call, before any
		// instance field exists.
		super(method, url, parsePostData(requestData), listener, errorListener);
		responseType = resultType;
		// No retries
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 0f));
	}

	@Override protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String json;
		try {
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset instead of failing the request.
			json = new String(response.data);
		}
		// A null or String responseType skips Jackson and hands the decoded text to the listener
		// as it is.
		if (responseType != null && responseType != String.class) {
			try {
				Object parsedObject = Mapper.objectOrThrow(json, responseType);
				return Response.<T>success((T) parsedObject, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		} else {
			return Response.<T>success((T) json, HttpHeaderParser.parseCacheHeaders(response));
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		String userAgent = NNUtils.INSTANCE.getUserAgent();
		headers.put("User-agent", userAgent);
		return headers;
	}

	private static String parsePostData(Object object) {
		if (object == null) {
			return null;
		} else if (object instanceof String) {
			return (String) object;
		} else if (object instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) object;
			return jsonObject.toString();
		} else {
			return Mapper.string(object);
		}
	}
}
