/*
 * Converts to and from JSON through one shared Gson and turns Gson failures into the unchecked
 * JsonException.
 */
package com.tcd.commons.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tcd.commons.exception.JsonException;

public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static String toJson(Object value) {
		try {
			return GSON.toJson(value);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	public static <T> T fromJson(String json, Class<T> type) {
		try {
			// A null json yields null rather than an exception.
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			throw new JsonException(e);
		}
	}
}
