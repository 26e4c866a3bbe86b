// Stand-in for the ad network SDK's InterstitialAdManager: no ad network here, so nothing is loaded or shown.
package net.cybelia.nba.live.ad;

import android.app.Activity;

public class InterstitialAdManager {

	public InterstitialAdManager(Activity activity) {
	}

	public void loadAD() {
	}

	public void destroy() {
	}
}
