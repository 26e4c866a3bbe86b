/*
 * Builds a new list of four share targets on each call, giving them ids 0 to 3 in order, each with
 * a label read from string resources for the context's locale.
 */
package net.cybelia.nba.live.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.ShareItem;

public class ShareUtils {

	/**
	 * 分享目标，id 与 ShareFragment.share 对应：0 微信、1 微博、2 QQ空间、3 QQ
	 */
	public static List<ShareItem> getShares(Context context) {
		// The capacity matches the four entries added below.
		List<ShareItem> list = new ArrayList<ShareItem>(4);
		list.add(new ShareItem(0, context.getString(R.string.share_weixin)));
		list.add(new ShareItem(1, context.getString(R.string.share_weibo)));
		list.add(new ShareItem(2, context.getString(R.string.share_qzone)));
		list.add(new ShareItem(3, context.getString(R.string.share_qq)));
		return list;
	}
}
