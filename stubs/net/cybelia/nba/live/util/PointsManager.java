// Stand-in for the ad-wall points SDK: a local balance that starts at 0, so spending fails when short.
package net.cybelia.nba.live.util;

public class PointsManager {

	private static final PointsManager mInstance = new PointsManager();

	private float mPoints = 0f;

	public static PointsManager getInstance() {
		return mInstance;
	}

	public float queryPoints() {
		return mPoints;
	}

	public boolean spendPoints(int points) {
		if (mPoints < points) {
			return false;
		}
		mPoints -= points;
		return true;
	}
}
