/*
 * Writes a response body straight to disk: the raw bytes go to fileName inside the filePath
 * directory, and the listener receives a File for that location. The File.class result type given
 * to the parent is never used for parsing, because parseNetworkResponse is overridden here.
 */
package com.cyrolor.framework.nnnetwork.jackson;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@Deprecated public class JacksonFileRequest extends JacksonRequest<File> {
	private String filePath;
	private String fileName;

	public JacksonFileRequest(int method, String url, String requestPostBody, Listener<File> listener, ErrorListener errorListener, String filePath, String fileName) {
		super(method, url, requestPostBody, File.class, listener, errorListener);
		this.filePath = filePath;
		this.fileName = fileName;
	}

	@Override protected Response<File> parseNetworkResponse(NetworkResponse response) {
		FileOutputStream fileOutputStream = null;
		ByteArrayInputStream byteArrayInputStream = null;
		// Creating the directory before opening the stream lets a nested filePath be written on
		// first use.
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			fileOutputStream = new FileOutputStream(dir.getAbsolutePath() + File.separator + fileName);
			byteArrayInputStream = new ByteArrayInputStream(response.data);

			byte[] buff = new byte[1024 * 4];
			int read;
			while ((read = byteArrayInputStream.read(buff)) != -1) {
				fileOutputStream.write(buff, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed open or write turns into a ParseError, and the finally block still closes
			// whichever streams were opened.
			return Response.error(new ParseError(e));
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (byteArrayInputStream != null) {
				try {
					byteArrayInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after a complete copy; cache headers are parsed the normal way.
		return Response.success(new File(filePath, fileName), HttpHeaderParser.parseCacheHeaders(response));
	}
}
