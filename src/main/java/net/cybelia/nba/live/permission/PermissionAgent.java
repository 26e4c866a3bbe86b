/*
 * Runs an action only after the activity holds a set of runtime permissions. Callers call create,
 * then requestMorePermissions, then onHasPermission with the action. They must also forward the
 * activity's permission result to onRequestPermissionsResult, which runs the stored action once
 * every permission is granted.
 */
package net.cybelia.nba.live.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限申请：已拥有全部权限（空列表视为已拥有）时立即执行操作，
 * 否则提示申请原因并向系统申请，授权后在 onRequestPermissionsResult 中执行。
 */
public class PermissionAgent {

	public interface Action {
		void call();
	}

	private final Activity mActivity;
	private String mReason;
	private String[] mPermissions = new String[0];
	private int mRequestCode;
	private Action mAction;

	private PermissionAgent(Activity activity) {
		mActivity = activity;
	}

	public static PermissionAgent create(Activity activity) {
		return new PermissionAgent(activity);
	}

	public PermissionAgent requestMorePermissions(String reason, String[] permissions, int requestCode) {
		mReason = reason;
		mPermissions = permissions;
		mRequestCode = requestCode;
		return this;
	}

	public void onHasPermission(Action action) {
		if (hasPermissions()) {
			action.call();
			return;
		}
		// Only one pending action is kept, so a second call before the result arrives replaces the
		// first.
		mAction = action;
		Toast.makeText(mActivity, mReason, Toast.LENGTH_LONG).show();
		ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
	}

	public void onRequestPermissionsResult(int requestCode) {
		// mAction is cleared before the check, so a denial drops the action, and the user must
		// trigger it again to be asked once more.
		if (requestCode == mRequestCode && mAction != null) {
			Action action = mAction;
			mAction = null;
			if (hasPermissions()) {
				action.call();
			}
		}
	}

	private boolean hasPermissions() {
		for (String permission : mPermissions) {
			if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
