/*
 * Reads JSON into Java objects with its own default-configured ObjectMapper, and fetches JSON over
 * HttpURLConnection with a file cache. The main parseJson overload chooses between the cached file
 * and the network by file age, parses the download, then stores it either by writing the parsed
 * object back as JSON or by downloading it again on a background SaveFileTask. The parseJsonString
 * overloads catch IOException, log it and return the caller's default, and writeJsonString returns
 * an empty string on failure.
 */
package com.cyrolor.framework.nnnetwork.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NNJsonParser {

	static final String TAG = NNJsonParser.class.getSimpleName();

	/**
	 * Unlike Mapper's shared mapper, this one keeps Jackson defaults, so unknown JSON properties
	 * cause a mapping failure.
	 */
	private ObjectMapper jacksonMapper = new ObjectMapper();

	public <T> T getLocalJson(File jsonFile, Class<T> typeReference, T parsedFileOrFallback, Context context) throws IOException {
		FileInputStream fis = new FileInputStream(jsonFile);
		// A parse failure throws out of this method rather than returning the fallback, which is
		// used only when the JSON parses to null, for example the literal null.
		T parsedFile = parseJson(fis, typeReference);
		return parsedFile != null ? parsedFile : parsedFileOrFallback;
	}

	public <T> T parseJson(String urlString, long timeToCacheInSeconds, File jsonFile, boolean saveFileAsync, Class<T> typeReference, T defaultValue) throws MalformedURLException {
		Object parsedFileOrFallback = parseJson(urlString, timeToCacheInSeconds, jsonFile, saveFileAsync, typeReference);
		// Null here means every attempt failed or the content was JSON null.
		return parsedFileOrFallback != null ? (T) parsedFileOrFallback : defaultValue;
	}

	public <T> T parseJson(String urlString, long timeToCacheInSeconds, File jsonFile, boolean saveFileAsync, Class<T> typeReference) throws MalformedURLException {
		// Seconds to milliseconds, e.g. 3600 becomes 3,600,000.
		long timeToCacheMillis = timeToCacheInSeconds * 1000;
		Object parsedFileOrFallback = null;
		boolean useCache;
		boolean jsonFileExists = jsonFile.exists();
		long lastModified = jsonFile.lastModified();
		// The file is bypassed when it is missing, or when timeToCacheMillis is positive and the
		// file's age since lastModified is at or above it. A zero or negative time always uses an
		// existing file.
		if (!jsonFileExists || (timeToCacheMillis > 0 && System.currentTimeMillis() - lastModified >= timeToCacheMillis)) {
			useCache = false;
		} else {
			useCache = true;
			try {
				FileInputStream fis = new FileInputStream(jsonFile);
				parsedFileOrFallback = parseJson(fis, typeReference);
			} catch (Exception e) {
				// A cached file that fails to parse is treated like a stale one, and the network
				// is tried instead.
				useCache = false;
				Log.w(TAG, "Failed parsing JSON from cached file. Getting from server instead");
			}
		}
		if (!useCache) {
			URL url = new URL(urlString);
			boolean getJsonOK = false;
			// With tryCount starting at 1 and the loop running while it is below 3, an IOException
			// allows at most two attempts; setting it to 4 ends the loop after one attempt.
			int tryCount = 1;

			while (!getJsonOK && tryCount < 3) {
				try {
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStream in = connection.getInputStream();
					parsedFileOrFallback = parseJson(in, typeReference);
					in.close();
					getJsonOK = true;

					// The async path opens a second connection and writes the raw downloaded
					// bytes, while the sync path writes the already parsed object back as JSON, so
					// its formatting may differ from the server's.
					if (saveFileAsync) {
						SaveFileTask saveTask = new SaveFileTask(url, jsonFile);
						saveTask.start();
					} else {
						writeJson(jsonFile, parsedFileOrFallback);
					}
				} catch (NullPointerException e) {
					Log.e(TAG, "JsonConnection not properly initialised,  aborting. " + tryCount, e);
					tryCount = 4;
				} catch (JsonMappingException e) {
					Log.e(TAG, "Cannot desirialize instance. " + tryCount, e);
					tryCount = 4;
				} catch (FileNotFoundException e) {
					Log.e(TAG, "Could not download Json because the file does not exist. Try: " + tryCount + ". Not trying again.", e);
					tryCount = 4;
				} catch (IOException e) {
					Log.e(TAG, "Could not download Json due to an IO problem. Try: " + tryCount, e);
					tryCount++;
				}
			}
		}
		return parsedFileOrFallback != null ? (T) parsedFileOrFallback : null;
	}

	public <T> T parseJson(InputStream in, Class<T> typeReference) throws IOException {
		return jacksonMapper.readValue(in, typeReference);
	}

	public <T> List<T> parseJson(InputStream in, TypeReference<List<T>> typeReference) throws IOException {
		return jacksonMapper.readValue(in, typeReference);
	}

	/**
	 * A TypeReference suits generic targets such as a List of some class; on any IOException the
	 * defaultValue is returned after logging.
	 */
	public <T> T parseJsonString(String serializedJson, TypeReference<?> typeReference, T defaultValue) {
		T deserializedValue = defaultValue;
		try {
			deserializedValue = jacksonMapper.readValue(serializedJson, typeReference);
		} catch (JsonGenerationException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json generation problem", e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json mapping problem", e);
		} catch (JsonParseException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json parse problem", e);
		} catch (IOException e) {
			Log.e(TAG, "Could not write JSON file from object because of io problem", e);
		}
		return deserializedValue != null ? deserializedValue : null;
	}

	public <T> T parseJsonString(String serializedJson, JavaType type, T defaultValue) {
		T deserializedValue = defaultValue;
		try {
			deserializedValue = jacksonMapper.readValue(serializedJson, type);
		} catch (JsonParseException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json parse problem", e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json mapping problem", e);
		} catch (IOException e) {
			Log.e(TAG, "Could not write JSON file from object because of io problem", e);
		}
		return deserializedValue != null ? deserializedValue : null;
	}

	/**
	 * Exposes the mapper's TypeFactory so callers can build the JavaType for the JavaType overload
	 * of parseJsonString.
	 */
	public TypeFactory getTypeFactory() {
		return jacksonMapper.getTypeFactory();
	}

	public <T> T parseJsonString(String serializedJson, Class<T> type, T defaultValue) {
		T deserializedValue = defaultValue;
		try {
			deserializedValue = jacksonMapper.readValue(serializedJson, type);
		} catch (JsonGenerationException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json generation problem", e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json mapping problem", e);
		} catch (JsonParseException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json parse problem", e);
		} catch (IOException e) {
			Log.e(TAG, "Could not write JSON file from object because of io problem", e);
		}
		return deserializedValue != null ? deserializedValue : null;
	}

	public <T> String writeJsonString(T object) {
		// Stays empty when serialization fails, so callers get "" rather than null.
		String jsonString = new String();
		try {
			jsonString = jacksonMapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json processsing problem", e);
		}
		return jsonString;
	}

	/**
	 * Failures are logged, not thrown, so the sync save in parseJson never aborts a download that
	 * already parsed.
	 */
	public <T> void writeJson(File jsonFile, T object) {
		try {
			jacksonMapper.writeValue(jsonFile, object);
		} catch (JsonGenerationException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json generation problem", e);
		} catch (JsonMappingException e) {
			Log.e(TAG, "Could not write JSON file from object because of Json mapping problem", e);
		} catch (IOException e) {
			Log.e(TAG, "Could not write JSON file from object because of a connection problem", e);
		}
	}

	/**
	 * Background thread that downloads m_url again and streams the raw bytes into m_file, logging
	 * errors instead of passing them on.
	 */
	private class SaveFileTask extends Thread {
		private URL m_url;
		private File m_file;

		public SaveFileTask(URL url, File file) {
			super();
			m_url = url;
			m_file = file;
		}

		private void closeQuietly(Closeable closeable) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing stream.", e);
				}
			}
		}

		@Override public void run() {
			HttpURLConnection urlConnection = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				urlConnection = (HttpURLConnection) m_url.openConnection();
				in = urlConnection.getInputStream();
				out = new FileOutputStream(m_file);

				byte[] dataBuffer = new byte[1024];
				int byteCount;
				while ((byteCount = in.read(dataBuffer)) != -1) {
					out.write(dataBuffer, 0, byteCount);
				}
				// Closing here and again in finally does no harm, because closing an already
				// closed stream has no effect; the finally calls cover the error paths.
				out.close();
				in.close();
			} catch (FileNotFoundException e) {
				Log.e(TAG, "Error writing cache file. Is the path wrong?", e);
			} catch (IOException e) {
				Log.e(TAG, "Error closing cache file.", e);
			} finally {
				closeQuietly(out);
				closeQuietly(in);
				if (urlConnection != null) {
					// Releases the connection whether or not the copy succeeded.
					urlConnection.disconnect();
				}
			}
		}
	}
}
