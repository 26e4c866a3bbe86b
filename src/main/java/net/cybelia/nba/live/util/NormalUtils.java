/*
 * Collects static helpers with no shared state beyond a few constants. They read online config
 * values with typed defaults, read package and channel information, and load asset text. They also
 * open pages in the built-in browser or an app market, handle image-folder files, and turn an XML
 * option list into ItemData objects.
 */
package net.cybelia.nba.live.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.data.ItemData;

public class NormalUtils {

	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String FILE_PROVIDER_AUTHORITY = "net.cybelia.nba.live.fileprovider";
	private static final String IMAGE_FOLDER = "NBALive";// 相册中保存图片的文件夹
	private static final String FEEDBACK_URL = "https://www.wjx.cn/vm/nbalive.aspx";// 问卷星反馈页

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * 在线参数（逗号分隔的各项按原样重新拼接），没有时返回默认值
	 */
	public static String getConfigParams(String key, String defValue) {
		List<String> params = OnlineConfigAgent.getInstance().getConfigParams(key);
		// Example: params ["a", "b"] give "a,b", while a null or empty list gives defValue.
		return isEmpty(params) ? defValue : TextUtils.join(",", params);
	}

	public static int getConfigParams(String key, int defValue) {
		String value = getConfigParams(key, (String) null);
		try {
			// trim lets " 30 " parse as 30, while "3.5" or "abc" throw NumberFormatException and
			// fall back to defValue.
			return value == null ? defValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static boolean getConfigParams(String key, boolean defValue) {
		String value = getConfigParams(key, (String) null);
		// Only "true" or "false", in any letter case, are recognised; "1", "yes" or a missing
		// value return defValue.
		if ("true".equalsIgnoreCase(value)) {
			return true;
		} else if ("false".equalsIgnoreCase(value)) {
			return false;
		}
		return defValue;
	}

	/**
	 * 渠道名：application 的 meta-data "CHANNEL"
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares none. toString also covers a
			// non-string value, because the manifest stores a digits-only value as a number.
			Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
			return channel == null ? null : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 and null mean the package info could not be looked up.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAsset(String url) {
		return url != null && url.startsWith(ASSET_PREFIX);
	}

	/**
	 * 读取 assets 中的文本文件，name 可带 file:///android_asset/ 前缀；失败返回 null
	 */
	public static String readAsset(Context context, String name) {
		if (isAsset(name)) {
			name = name.substring(ASSET_PREFIX.length());
		}
		try (InputStream in = context.getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Reads 8 KB chunks until end of stream and decodes all bytes as UTF-8 at once, so a
			// multi-byte character split across two chunks stays intact.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void openWeb(Activity activity, String title, String url) {
		openWeb(activity, title, url, false);
	}

	/**
	 * 在内置浏览器中打开网页，displayTitle 决定是否显示标题栏
	 */
	public static void openWeb(Activity activity, String title, String url, boolean displayTitle) {
		// Only title, url and displayTitle vary; every caller passes the same remaining flags.
		BrowserActivity.open(activity, title, url, displayTitle, true, false, false, false);
	}

	public static void feedback(Activity activity) {
		openWeb(activity, activity.getString(R.string.feedback), FEEDBACK_URL, true);
	}

	/**
	 * 打开应用市场的详情页，没有应用市场时提示打开失败
	 */
	public static void installAppOnMarket(Activity activity, String packageName) {
		// An installed app store handles the market URL; with none, startActivity throws
		// ActivityNotFoundException, which is caught below.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.open_failure, Toast.LENGTH_SHORT).show();
		}
	}

	public static String processSSL(String url) {
		if (url != null && url.startsWith("https://")) {
			return "http://" + url.substring("https://".length());
		}
		return url;
	}

	public static File getImageRoot() {
		// Points into the public Pictures directory; nothing here creates the folder.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_FOLDER);
	}

	public static boolean isSaveImage() {
		// True only when external storage is mounted writable; MEDIA_MOUNTED_READ_ONLY gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Uri fromFile(Context context, File file) {
		// The authority must match the FileProvider declared for the app, and the file must lie
		// under one of its configured paths, or getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
	}

	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			// Recursion sums file lengths only. listFiles returns null for an unreadable
			// directory, so that directory counts as 0.
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 解析选项 xml：每个带 name 属性的标签是一项，属性 id、name、icon 可写成资源引用
	 * (@id/...、@string/...、@drawable/...) 或资源名；name 找不到资源时用原文。
	 */
	public static ArrayList<ItemData> getItems(Context context, int xmlRes) {
		Resources resources = context.getResources();
		XmlResourceParser parser = resources.getXml(xmlRes);
		ArrayList<ItemData> items = new ArrayList<ItemData>();
		try {
			// The parser starts on START_DOCUMENT and next runs after every event, so each tag is
			// examined once; tags without a name attribute are skipped.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getAttributeValue(null, "name") != null) {
					int id = getResId(context, parser, "id", "id");
					int nameId = getResId(context, parser, "name", "string");
					// Falls back to the raw text: name="Points" with no string resource of that
					// name shows "Points".
					String name = nameId != 0 ? resources.getString(nameId) : parser.getAttributeValue(null, "name");
					int icon = getResId(context, parser, "icon", "drawable");
					items.add(new ItemData(id, name, icon));
				}
				parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally frees the parser even after a parse error, and the items read
			// before the error are still returned.
			parser.close();
		}
		return items;
	}

	private static int getResId(Context context, XmlResourceParser parser, String attr, String type) {
		// A reference such as @drawable/x yields its id directly. Plain text is looked up as a
		// resource name of the given type, and 0 means not found.
		int id = parser.getAttributeResourceValue(null, attr, 0);
		String value = parser.getAttributeValue(null, attr);
		if (id == 0 && value != null) {
			id = context.getResources().getIdentifier(value, type, context.getPackageName());
		}
		return id;
	}
}
