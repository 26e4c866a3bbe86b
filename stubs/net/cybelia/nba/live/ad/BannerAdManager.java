// Stand-in for the ad network SDK's BannerAdManager: no ad network here, so nothing is loaded or shown.
package net.cybelia.nba.live.ad;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerAdManager {

	public BannerAdManager(Activity activity) {
	}

	public void loadAD(FrameLayout container) {
	}

	public void destroy() {
	}
}
