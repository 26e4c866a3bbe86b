/*
 * Pairs a share target id with its label and maps that id to its icon drawable.
 */
package net.cybelia.nba.live.data;

import android.content.Context;

import net.cybelia.nba.live.R;

/**
 * 分享目标：id 0 微信、1 微博、2 QQ空间、3 QQ（见 ShareFragment.share）
 */
public class ShareItem {

	private int id;
	private String name;

	public ShareItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon(Context context) {
		switch (id) {
			case 0:
				return R.drawable.ic_share_weixin;
			case 1:
				return R.drawable.ic_share_weibo;
			case 2:
				return R.drawable.ic_share_qzone;
			case 3:
				return R.drawable.ic_share_qq;
			default:
				// An unknown id returns 0, which callers must treat as no icon.
				return 0;
		}
	}
}
