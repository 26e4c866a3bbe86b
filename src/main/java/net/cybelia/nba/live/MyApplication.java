/*
 * Runs once per process before any screen is created, so the settings store, the LitePal database
 * and the Bmob client are ready when screens first use them.
 */
package net.cybelia.nba.live;

import android.app.Application;

import cn.bmob.v3.Bmob;

import org.litepal.LitePal;

import net.cybelia.nba.live.util.SettingsUtils;

/**
 * 初始化静态工具类所需的上下文：设置存储、本地数据库和Bmob后台
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SettingsUtils.init(this);
		LitePal.initialize(this);
		Bmob.initialize(this, "net.cybelia.nba.live");
	}
}
