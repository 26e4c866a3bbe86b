/*
 * Holds compile-time defaults and feature switches. As static final booleans they are inlined
 * where used, so changing one needs those users rebuilt.
 */
package net.cybelia.nba.live.constant;

public class Constants {

	public static final boolean DEFAULT_AGREE_PRIVACY_POLICY = false;// 默认未同意隐私政策
	public static final boolean DEFAULT_AGREE_REQUEST_PERMISSION = false;// 默认未同意申请权限
	public static final boolean DEFAULT_PERSONALIZED_ADS = true;// 默认开启个性化广告
	public static final boolean DISPLAY_PERSONALIZED_ADS = true;// 设置中显示个性化广告开关
	public static final boolean FORCE_RATING = true;// 部分功能需评分后解锁
	public static final boolean RECORD_UMENG_EVENT = true;// 记录统计事件
}
