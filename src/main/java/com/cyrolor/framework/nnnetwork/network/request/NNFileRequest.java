/*
 * An NNRequest whose result is a File. The raw response body is written to fileName inside the
 * filePath directory, and that File goes to the success listener. The four constructors match
 * NNRequest's overloads, each adding the target directory and name. The write happens in
 * parseNetworkResponse, so a failed write arrives as a ParseError rather than as a bad File.
 */
package com.cyrolor.framework.nnnetwork.network.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class NNFileRequest extends NNRequest<File> {

    private static final String TAG = NNFileRequest.class.getSimpleName();

    /**
     * A directory path; it is created if it does not exist.
     */
    private String filePath;
    private String fileName;

    public NNFileRequest(int method, String url, Object jsonBody, Response.Listener<File> successListener, Response.ErrorListener errorListener, String filePath, String fileName) {
        super(method, url, jsonBody, File.class, successListener, errorListener);
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public NNFileRequest(int method, String url, Response.Listener<File> successListener, Response.ErrorListener errorListener, String filePath, String fileName) {
        super(method, url, File.class, successListener, errorListener);
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public NNFileRequest(int method, String url, HashMap<String, String> headers, Response.Listener<File> successListener, Response.ErrorListener errorListener, String filePath, String fileName) {
        super(method, url, headers, File.class, successListener, errorListener);
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public NNFileRequest(int method, String url, String requestType, String postData, Response.Listener<File> successListener, Response.ErrorListener errorListener, String filePath, String fileName) {
        super(method, url, requestType, postData, File.class, successListener, errorListener);
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        logRequest(TAG, response);

        FileOutputStream out = null;
        BufferedOutputStream bout = null;
        File toSave;
        File dir = new File(filePath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If the directory is still missing,
            // FileOutputStream throws FileNotFoundException, which is an IOException and so
            // becomes a ParseError below.
            dir.mkdirs();
        }

        toSave = new File(filePath, fileName);
        try {
            // FileOutputStream truncates any existing file, so each response replaces the previous
            // contents.
            out = new FileOutputStream(toSave);
            bout = new BufferedOutputStream(out);
            // The whole body is already in memory in response.data and is written in one call.
            bout.write(response.data);
            bout.flush();
        } catch (IOException e) {
            // Write errors are delivered as a ParseError instead of a missing or incomplete File.
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } finally {
            // Closing bout also closes out. Closing out afterwards covers the case where out
            // opened but bout was never created, and a second close has no effect.
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The cache entry follows the server headers. If Volley later serves this entry from its
        // cache, this method runs again and rewrites the file from the cached bytes.
        return Response.success(toSave, HttpHeaderParser.parseCacheHeaders(response));
    }

}
