/*
 * Serves a typed result from a persistent JSON file when the file exists and passes
 * PersistentFileMethods.ageCheck. Otherwise it queues a JacksonSaveRequest that downloads the
 * reply, stores it to that file and parses it.
 */
package com.cyrolor.framework.nnnetwork.jackson;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.cyrolor.framework.nnnetwork.network.PersistentFileMethods;

import java.io.File;

@Deprecated public class JacksonManagedFileRequest<T> {
	public void makeJacksonManagedFileRequest(
			int method, String persistentFileURL, long ageLimitSeconds, String url, Object body, Class<T> returnType, com.android.volley.Response.Listener<T> listener,
			com.android.volley.Response.ErrorListener errorListener, RequestQueue queue) {
		File file = new File(persistentFileURL);
		if (file.exists() && PersistentFileMethods.ageCheck(persistentFileURL, ageLimitSeconds)) {
			try {
				T t = Mapper.objectOrThrow(PersistentFileMethods.loadItemFromDisk(persistentFileURL), returnType);
				// On the disk path both listeners are called directly on the calling thread before
				// this method returns, not through the request queue.
				listener.onResponse(t);
			} catch (Exception e) {
				errorListener.onErrorResponse(new VolleyError(e.getMessage(), e));
			}
		} else {
			String requestBody = body == null ? null : Mapper.string(body);
			JacksonSaveRequest<T> jsr = new JacksonSaveRequest<T>(method, url, persistentFileURL, requestBody, returnType, listener, errorListener);
			queue.add(jsr);
		}
	}
}
