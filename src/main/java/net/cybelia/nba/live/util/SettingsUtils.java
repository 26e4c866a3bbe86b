/*
 * Static wrapper around one SharedPreferences file: every getter and setter goes through the
 * single field that init fills, and each put commits synchronously and returns whether the write
 * succeeded.
 */
package net.cybelia.nba.live.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置的键值存储（SharedPreferences），Application 启动时调用 init。
 * put 方法返回写入是否成功。
 */
public class SettingsUtils {

	/**
	 * Null until init runs, so any other call made before init throws NullPointerException.
	 */
	private static SharedPreferences mPreferences;

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// The application context keeps no activity alive. The file name is the one Android uses
		// for default preferences, so values stored through PreferenceManager land in the same
		// file.
		mPreferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static boolean hasKey(String key) {
		return mPreferences.contains(key);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public static boolean putBoolean(String key, boolean value) {
		// commit blocks until the value is written and returns false if the write fails, unlike
		// apply.
		return mPreferences.edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public static boolean putInt(String key, int value) {
		return mPreferences.edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public static boolean putLong(String key, long value) {
		return mPreferences.edit().putLong(key, value).commit();
	}

	/**
	 * 没有该键时返回 null
	 */
	public static String getString(String key) {
		return mPreferences.getString(key, null);
	}

	public static boolean putString(String key, String value) {
		return mPreferences.edit().putString(key, value).commit();
	}
}
