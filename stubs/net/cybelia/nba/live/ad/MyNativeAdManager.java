// Stand-in for the ad network SDK's MyNativeAdManager: no ad network here, so nothing is loaded or shown.
package net.cybelia.nba.live.ad;

import android.app.Activity;
import android.widget.FrameLayout;

public class MyNativeAdManager {

	public MyNativeAdManager(Activity activity) {
	}

	public void loadAD(FrameLayout container) {
	}
}
