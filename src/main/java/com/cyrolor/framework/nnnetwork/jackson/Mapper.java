/*
 * Holds one lazily created Jackson ObjectMapper, shared by the request classes, that ignores
 * unknown JSON properties. string and object catch failures and return null, while the
 * objectOrThrow overloads let the IOException reach the caller.
 */
package com.cyrolor.framework.nnnetwork.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public final class Mapper {
	private static ObjectMapper MAPPER;

	/**
	 * synchronized so that concurrent first calls cannot build two mappers.
	 */
	public static synchronized ObjectMapper get() {
		if (MAPPER == null) {
			MAPPER = new ObjectMapper();
			MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}
		return MAPPER;
	}

	public static String string(Object object) {
		String json = null;
		try {
			json = get().writeValueAsString(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when serialization fails, so a caller such as parsePostData then sends no request
		// body.
		return json;
	}

	public static <T> T objectOrThrow(String json, Class<T> returnType) throws IOException {
		return get().readValue(json, returnType);
	}

	public static <T> T objectOrThrow(File json, Class<T> returnType) throws IOException {
		return get().readValue(json, returnType);
	}

	public static <T> T object(String json, Class<T> returnType) {
		T val = null;
		try {
			val = objectOrThrow(json, returnType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
}
