// Stand-in for the app update service: there is never a newer version here.
package net.cybelia.nba.live.update;

import android.app.Activity;
import android.widget.Toast;

import net.cybelia.nba.live.R;

public class AppUpdateAgent {

	/**
	 * 没有新版本，所以什么都不做
	 */
	public static void update(Activity activity, boolean silent) {
	}

	/**
	 * 用户手动检查：提示已是最新版本
	 */
	public static void forceUpdate(Activity activity) {
		Toast.makeText(activity, R.string.newest_version, Toast.LENGTH_SHORT).show();
	}
}
