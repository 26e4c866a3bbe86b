/*
 * Asks the launcher to pin a home-screen shortcut that fires the given intent, labelled with the
 * name and showing the bitmap when one is given; the compat library's answer is returned
 * unchanged.
 */
package net.cybelia.nba.live.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutUtils {

	/**
	 * 请求在桌面添加快捷方式（旧系统走 INSTALL_SHORTCUT 广播，新系统走固定快捷方式）
	 */
	public static boolean addShortcut(Context context, String name, Bitmap icon, Intent intent) {
		// Pinned-shortcut intents must carry an action, so a missing one becomes ACTION_MAIN; this
		// changes the caller's own intent object.
		if (intent.getAction() == null) {
			intent.setAction(Intent.ACTION_MAIN);
		}
		// The id is built from the name, so two shortcuts with the same name get the same id.
		ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, "shortcut_" + name)
				.setShortLabel(name).setIntent(intent);
		if (icon != null) {
			builder.setIcon(IconCompat.createWithBitmap(icon));
		}
		return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
	}
}
