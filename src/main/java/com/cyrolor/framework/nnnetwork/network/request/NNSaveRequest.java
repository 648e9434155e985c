/*
 * Writes the response text to a file path before the normal parsing runs, so a later managed call
 * can read it from disk. The body is decoded with the header charset (platform default if
 * unsupported) and saved as is. A failed write turns the whole response into a ParseError, and the
 * listener never gets the data. On success, NNRequest.parseNetworkResponse decodes the same bytes
 * again to produce the typed result.
 */
package com.cyrolor.framework.nnnetwork.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cyrolor.framework.nnnetwork.network.PersistentFileMethods;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/*
*   A request that when complete will save the response to disk.
* */
public class NNSaveRequest<T> extends NNRequest<T> {
    /**
     * File path the body is written to; it is set in every constructor.
     */
    private String location;
    private static final String TAG = NNSaveRequest.class.getSimpleName();

    public NNSaveRequest(int method, String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String fileLocation) {
        super(method, url, responseType, listener, errorListener);
        location = fileLocation;
    }

    public NNSaveRequest(int method, String url, HashMap<String, String> params, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String fileLocation) {
        super(method, url, params, responseType, listener, errorListener);
        location = fileLocation;
    }

    public NNSaveRequest(int method, String url, Object data, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String fileLocation) {
        super(method, url, data, responseType, listener, errorListener);
        location = fileLocation;
    }

    public NNSaveRequest(int method, String url, String data, String contentType, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener, String fileLocation) {
        super(method, url, data, contentType, responseType, listener, errorListener);
        location = fileLocation;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;

        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            json = new String(response.data);
        }

        try {
            // The save happens before parsing, so a body that later fails to map is still written
            // to disk.
            PersistentFileMethods.saveItemToDisk(location, json);
        } catch (IOException e) {
            return Response.<T>error(new ParseError(e));
        }

        // The parent re-reads response.data, including gzip handling, to build the typed result.
        return super.parseNetworkResponse(response);
    }
}
