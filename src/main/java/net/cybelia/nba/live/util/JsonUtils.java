/*
 * Parses JSON into a given class with one shared Gson instance reached through getInstance; Gson
 * is thread-safe, so any thread may use it.
 */
package net.cybelia.nba.live.util;

import com.google.gson.Gson;

public class JsonUtils {

	private static final JsonUtils mInstance = new JsonUtils();

	private final Gson mGson = new Gson();

	public static JsonUtils getInstance() {
		return mInstance;
	}

	/**
	 * JSON 转对象；格式不符时抛出 JsonSyntaxException
	 */
	public <T> T toObject(String json, Class<T> type) {
		return mGson.fromJson(json, type);
	}
}
