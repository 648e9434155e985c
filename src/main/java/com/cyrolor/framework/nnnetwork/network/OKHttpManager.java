/*
 * Enum singleton that lazily builds one OkHttp client limited to HTTP/1.1 with a
 * WebviewCookieHandler, and clears the WebView cookie store on request. PersistentFileMethods
 * fetches through this client.
 */
package com.cyrolor.framework.nnnetwork.network;

import android.webkit.CookieManager;

import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.Arrays;

public enum OKHttpManager {
	INSTANCE;

	private OkHttpClient okHttpClient;

	private void setCertificateTruster() {}

	public final OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			okHttpClient = new OkHttpClient();
			okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
			okHttpClient.setCookieHandler(new WebviewCookieHandler());
		}
		return okHttpClient;
	}

	public final void resetCookies() {
		// Passing null skips the completion callback; flush then persists the cleared store.
		CookieManager.getInstance().removeAllCookies(null);
		CookieManager.getInstance().flush();
	}

	public final void allowAllHttps() {
		VolleyRequest.getInstance().init();
	}

}
