/*
 * Injects a script that hides ad elements, only into pages whose URL contains "wjx."; a null view,
 * a null URL or any other URL does nothing.
 */
package net.cybelia.nba.live.util;

import android.webkit.WebView;

public class AdsUtils {

	/**
	 * 问卷星页面加载完成后隐藏其广告与推广元素
	 */
	private static final String HIDE_WJX_ADS = "(function(){var s=document.querySelectorAll("
			+ "'#divPowerBy,.wjdcBanner,.wjx-ad,.ad-box,[id^=divAd],[class*=advert]');"
			+ "for(var i=0;i<s.length;i++){s[i].style.display='none';}})();";

	public static void hideWjxAds(WebView webView, String url) {
		if (webView != null && url != null && url.contains("wjx.")) {
			webView.evaluateJavascript(HIDE_WJX_ADS, null);
		}
	}
}
