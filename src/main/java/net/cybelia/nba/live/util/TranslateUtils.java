/*
 * Converts Simplified Chinese text to Traditional with the ICU Hans-Hant transliterator, but only
 * when the device locale is a Traditional one.
 */
package net.cybelia.nba.live.util;

import android.content.Context;
import android.icu.text.Transliterator;

import java.util.Locale;

public class TranslateUtils {

	/**
	 * 繁体中文环境（zh-TW、zh-HK 或 Hant 文字）下把简体转为繁体，其他环境原样返回
	 */
	public static String translate(Context context, String text) {
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// Null text skips conversion and comes back null; a zh-CN locale returns the text
		// unchanged.
		if (text != null && ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country))) {
			return Transliterator.getInstance("Hans-Hant").transliterate(text);
		}
		return text;
	}
}
