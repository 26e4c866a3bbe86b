/*
 * Runs blocking GET requests on one shared OkHttpClient, so calls must happen off the main thread.
 */
package net.cybelia.nba.live.util;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

	/**
	 * 设置后（如 http://127.0.0.1:8086）所有请求发往该地址，保留原路径和参数
	 */
	public static final String KEY_SERVER = "net.cybelia.nba.live.server";

	private static final OkHttpClient mClient = new OkHttpClient();

	/**
	 * GET 请求，成功时返回响应文本，否则返回 null
	 */
	public static String getString(String url) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
			return null;
		}
		String server = System.getProperty(KEY_SERVER);
		if (!TextUtils.isEmpty(server)) {
			String query = httpUrl.encodedQuery();
			url = server.replaceAll("/+$", "") + httpUrl.encodedPath() + (query != null ? "?" + query : "");
		}
		Request request = new Request.Builder().url(url).build();
		// try-with-resources closes the response, which releases its connection on every path.
		try (Response response = mClient.newCall(request).execute()) {
			ResponseBody body = response.body();
			if (response.isSuccessful() && body != null) {
				return body.string();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
