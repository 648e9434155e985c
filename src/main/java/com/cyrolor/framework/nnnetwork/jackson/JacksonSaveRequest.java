/*
 * Before parsing, checks that the reply is valid JSON and writes its decoded text to diskLocation,
 * then lets the parent map the same bytes to responseType. JacksonManagedFileRequest queues it on
 * a cache miss and reads the saved file back on later calls.
 */
package com.cyrolor.framework.nnnetwork.jackson;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnbase.data.DataValidator;
import com.cyrolor.framework.nnnetwork.network.PersistentFileMethods;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

@Deprecated public class JacksonSaveRequest<T> extends JacksonRequest<T> {
	String diskLocation = "";

	public JacksonSaveRequest(int method, String url, String diskLocation, Object object, Class<T> returnType, Listener<T> listener, ErrorListener errorListener) {
		super(method, url, object == null ? null : Mapper.string(object), returnType, listener, errorListener);
		this.responseType = returnType;
		this.diskLocation = diskLocation;
	}

	@Override protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// If the charset is unsupported, the request fails and nothing is
		// saved.
		String json = "";
		try {
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			boolean validatedJSON = DataValidator.validateJSON(json);
			if (!validatedJSON) {
				JSONException error = new JSONException("Downloaded file is not valid JSON::" + responseType);
				return Response.error(new ParseError(error));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
		try {
			// Saving happens before the parent parses, so text that is valid JSON but does not map
			// to responseType is still stored on disk while the listener gets a ParseError.
			PersistentFileMethods.saveItemToDisk(diskLocation, json);
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
		// The parent decodes response.data again rather than reusing json.
		return super.parseNetworkResponse(response);
	}
}
