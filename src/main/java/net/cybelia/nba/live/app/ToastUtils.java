/*
 * Shows a long toast centered horizontally and pushed down from the top edge of the screen.
 */
package net.cybelia.nba.live.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * 在屏幕顶部（标题栏下方）显示提示
	 */
	public static void toastAtTop(Context context, int resId) {
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		// 64 dp converted to pixels, e.g. density 3 gives 192 px.
		int y = (int) (64 * context.getResources().getDisplayMetrics().density);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		toast.show();
	}
}
