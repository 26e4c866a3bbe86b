// Stand-in for the online parameters service: reads a JSON object from the file named by the
// system property "online.config"; no file or no key means no parameter.
package net.cybelia.nba.live.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class OnlineConfigAgent {

	private static final OnlineConfigAgent mInstance = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return mInstance;
	}

	/**
	 * key 的值按逗号拆分；未设置文件或没有该 key 时返回 null
	 */
	public List<String> getConfigParams(String key) {
		String path = System.getProperty("online.config");
		if (path == null) {
			return null;
		}
		try {
			String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			JSONObject object = new JSONObject(json);
			if (!object.has(key)) {
				return null;
			}
			return Arrays.asList(object.get(key).toString().trim().split("\\s*,\\s*"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
