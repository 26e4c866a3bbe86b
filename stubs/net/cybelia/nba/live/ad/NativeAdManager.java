// Stand-in for the ad network SDK's NativeAdManager: no ad network here, so nothing is loaded or shown.
package net.cybelia.nba.live.ad;

import android.app.Activity;
import android.widget.FrameLayout;

public class NativeAdManager {

	public NativeAdManager(Activity activity) {
	}

	public void loadAD(FrameLayout container) {
	}

	public void destroy() {
	}
}
