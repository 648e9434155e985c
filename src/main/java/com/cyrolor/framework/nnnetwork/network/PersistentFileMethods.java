/*
 * Caches text downloads on disk: getPersistentFile returns a file's contents when ageCheck accepts
 * it, and otherwise fetches the URL with the shared OkHttp client and writes the body to that
 * file. The Jackson request classes also call the save and load helpers directly for the same
 * files.
 */
package com.cyrolor.framework.nnnetwork.network;

import com.cyrolor.framework.nnbase.NNApplication;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;

public class PersistentFileMethods {
	public static String getPersistentFile(String serviceURI, String persistentFileURL, long ageLimitSeconds) throws IOException, URISyntaxException {
		String response;
		// A bare name with no separator, such as data.json, is placed in the app's files
		// directory; a path with a separator is used as given.
		if (persistentFileURL != null && !persistentFileURL.isEmpty() && persistentFileURL.indexOf(File.separatorChar) == -1) {
			persistentFileURL = NNApplication.getContext().getFilesDir().getAbsolutePath() + File.separatorChar + persistentFileURL;
		}
		if (ageCheck(persistentFileURL, ageLimitSeconds)) {
			response = loadItemFromDisk(persistentFileURL);
		} else {
			OKHttpManager okHttpManager = OKHttpManager.INSTANCE;
			OkHttpClient okHttpClient = okHttpManager.getOkHttpClient();
			Request okHttpRequest = new Request.Builder()
				.url(serviceURI)
				.build();
			Call call = okHttpClient.newCall(okHttpRequest);
			// execute is synchronous, so this blocks the calling thread until the response
			// arrives.
			Response okHttpResponse = call.execute();
			ResponseBody body = okHttpResponse.body();
			if (!okHttpResponse.isSuccessful()) {
				body.close();
				throw new IOException("Unexpected HTTP status " + okHttpResponse.code());
			}
			response = body.string();
			saveItemToDisk(persistentFileURL, response);
		}
		return response;
	}

	// True when the file was modified at or after the given time (in seconds)
	public static boolean ageCheck(String persistentFileURL, long ageLimitSeconds) {
		// lastModified is in epoch milliseconds and is 0 for a missing file, so a missing file
		// passes only when ageLimitSeconds is zero or less; for example, 1000 seconds gives a
		// threshold of 1,000,000 ms.
		Long lastModified = new File(persistentFileURL).lastModified();

		Long ageLimit = ageLimitSeconds * 1000;
		return lastModified >= ageLimit;
	}

	public static void saveItemToDisk(String persistentFileURL, String response) throws IOException {
		// A null or empty path, or a null response, makes this a silent no-op.
		if (persistentFileURL != null && !persistentFileURL.isEmpty() && response != null) {
			int indexOfLastPathSeperator = persistentFileURL.lastIndexOf(File.separatorChar);
			if (indexOfLastPathSeperator != -1) {
				String path = persistentFileURL.substring(0, indexOfLastPathSeperator);
				new File(path).mkdirs();
			} else {
				String property = NNApplication.getContext().getFilesDir().getAbsolutePath() + File.separatorChar;
				persistentFileURL = property + persistentFileURL;
			}
			File newFile = new File(persistentFileURL);
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(newFile));
			try {
				bufferedWriter.write(response);
			} finally {
				bufferedWriter.close();
			}
		}
	}

	public static String loadItemFromDisk(String persistantFileURL) throws IOException {
		File file = new File(persistantFileURL);
		FileInputStream inputStream = new FileInputStream(file);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4096);
		StringBuilder builder = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so a file holding the two lines {"a": and 1} comes
				// back as {"a":1}.
				builder.append(line);
			}
		} finally {
			reader.close();
		}
		return builder.toString();
	}
}
