/*
 * Copies an input stream into a file in 8 KB chunks, creating any missing parent folders first,
 * and can then ask the media scanner to index the file so gallery apps list it.
 */
package net.cybelia.nba.live.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveUtils {

	/**
	 * 把输入流写入文件；saveToAlbum 为 true 时通知媒体库扫描该文件，使其出现在相册中。
	 * 返回是否保存成功，输入流总会被关闭。
	 */
	public static boolean saveInputStream(Context context, InputStream in, File file, boolean saveToAlbum) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Declaring the caller's stream as a resource closes it on every path, even when opening
		// the output file throws.
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = input.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// The scan is requested only after a complete copy, because a failed copy has already
		// returned false.
		if (saveToAlbum) {
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		}
		return true;
	}
}
