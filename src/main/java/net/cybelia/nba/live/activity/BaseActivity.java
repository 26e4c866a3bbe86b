/*
 * Base activity that the app's screens extend. It reads remote settings on creation, decides
 * whether ads and news may show, and lets the user spend points to hide ads. onCreate must run
 * first. It builds the config, the points manager and the four ad managers, then initOnlineParams
 * fills the channel lists that initAdsParams reads to set the static display flags. The flags are
 * static, so a change made on one screen, such as spending points, is seen by screens created
 * later in the same process. The rest are shared helpers for dialogs, sharing, opening match pages
 * and other apps, saving images, clickable link text and toasts.
 */
package net.cybelia.nba.live.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.ad.BannerAdManager;
import net.cybelia.nba.live.ad.InterstitialAdManager;
import net.cybelia.nba.live.ad.MyNativeAdManager;
import net.cybelia.nba.live.ad.NativeAdManager;
import net.cybelia.nba.live.app.ToastUtils;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.data.MatchList;
import net.cybelia.nba.live.data.ShareData;
import net.cybelia.nba.live.download.DownloadUtils;
import net.cybelia.nba.live.fragment.ShareFragment;
import net.cybelia.nba.live.util.LogUtils;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.util.PointsManager;
import net.cybelia.nba.live.util.SettingsUtils;
import net.cybelia.nba.live.util.ShortcutUtils;

public class BaseActivity extends FragmentActivity {

	/**
	 * Static flags shared by every instance. mDisplayAds starts true and, once set false by
	 * spending points, stays false for the rest of the process, because initAdsParams only
	 * re-reads it while it is still true.
	 */
	public static boolean mDisplayAds = true;
	public static boolean mDisplayDelayAds = true;
	public static boolean mDisplayNews = false;
	public static boolean mDisplayOfficialLogo = true;
	public static boolean mOnlineDisplayAds = true;
	public static boolean mOnlineDisplayNativeAds = true;

	protected LayoutInflater mLayoutInflater;

	protected BannerAdManager mBannerAdManager;
	protected InterstitialAdManager mInterstitialAdManager;
	protected NativeAdManager mNativeAdsManager;
	protected MyNativeAdManager mMyNativeAdManager;

	protected PointsManager mPointsManager;
	protected Configuration mConfig;

	/**
	 * Cached copy of the points balance, refreshed from mPointsManager in onCreate, before the
	 * block-ads dialog is built and after every spend attempt.
	 */
	protected float mTotalPoints = 0f;// 总积分
	protected int mAdSpendAmount = 1;// 屏蔽广告积分
	/**
	 * The initial 6000 and 1 above are overwritten in initOnlineParams by the remote values, which
	 * use the same numbers as fallbacks.
	 */
	protected int mAdAlwaysSpendAmount = 6000;// 永久屏蔽广告积分

	protected String mDownloadUrl;// app下载链接
	protected String mBlockAdsChannel;
	protected String mBlockNativeAdsChannel;
	protected String mBlockNewsChannel;

	protected FragmentManager mFragmentManager;

	/**
	 * Replaced in onCreate by the subclass's simple name, which serves as the log tag and as the
	 * prefix of the share dialog's fragment tag.
	 */
	public String mTag = "TAG";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTag = this.getClass().getSimpleName();

		mConfig = Configuration.getInstance(getBaseContext());
		mLayoutInflater = LayoutInflater.from(this);
		mFragmentManager = getSupportFragmentManager();

		mPointsManager = PointsManager.getInstance();
		// The balance is read once here and then kept in mTotalPoints until a dialog or a spend
		// refreshes it.
		mTotalPoints = mPointsManager.queryPoints();

		mInterstitialAdManager = new InterstitialAdManager(this);
		mNativeAdsManager = new NativeAdManager(this);
		mBannerAdManager = new BannerAdManager(this);
		mMyNativeAdManager = new MyNativeAdManager(this);

		// initOnlineParams must run before initAdsParams, which tests the block lists filled here;
		// in the other order the lists are still null, so the channel flags and mDisplayNews would
		// all come out true.
		initOnlineParams();
		initAdsParams();
	}

	private void initOnlineParams() {
		// Each value comes from the remote config, with the second argument passed as its default.
		mDownloadUrl = NormalUtils.getConfigParams("download_url", "http://www.appsite.example/net.cybelia.nba.live.html");
		mAdSpendAmount = NormalUtils.getConfigParams("ad_spend_amount", 1);
		mAdAlwaysSpendAmount = NormalUtils.getConfigParams("ad_always_spend_amount", 6000);

		// The three block lists are comma-separated channel names that initAdsParams matches
		// against this install's channel.
		mBlockAdsChannel = NormalUtils.getConfigParams("block_ads28", "baidu,tencent,360,alibaba,xiaomi,samsung,meizu,huawei,oppo,vivo,lenovo,honor,gionee,coolpad,nubia,letv,other");
		mBlockNativeAdsChannel = NormalUtils.getConfigParams("block_native_ads", "baidu,tencent,360,alibaba,xiaomi,samsung,meizu,huawei,oppo,vivo,lenovo,honor,gionee,coolpad,nubia,letv,other");
		mBlockNewsChannel = NormalUtils.getConfigParams("block_news", "baidu,tencent,360,alibaba,xiaomi,samsung,meizu,huawei,oppo,vivo,lenovo,honor,gionee,coolpad,nubia,letv,other");
	}

	private void initAdsParams() {

		// The persisted value is only consulted while the flag is still true, so a false set
		// earlier in this process is never switched back on. A permanent purchase stores false in
		// the config, which keeps ads off in later runs.
		if (mDisplayAds) {
			mDisplayAds = mConfig.getAlwaysDisplayAds();
		}
		// 如果安装时间超过两天，才展示广告
		mDisplayDelayAds = displayDelayAds();

		// 是否展示广告源logo
		mDisplayOfficialLogo = displayOfficialLogo();

		// The install channel, matched below against each block list.
		String channel = NormalUtils.getChannel(getBaseContext());

		// The match is a substring test against the whole list text: with the default list,
		// channel "oppo" is found and ads are switched off. An empty list or an empty channel
		// leaves the flag true.
		if (!TextUtils.isEmpty(mBlockAdsChannel) && !TextUtils.isEmpty(channel) && mBlockAdsChannel.contains(channel)) {
			mOnlineDisplayAds = false;
		} else {
			mOnlineDisplayAds = true;
		}

		// Same test against the native-ad list; only loadNativeAD checks the resulting flag.
		if (!TextUtils.isEmpty(mBlockNativeAdsChannel) && !TextUtils.isEmpty(channel) && mBlockNativeAdsChannel.contains(channel)) {
			mOnlineDisplayNativeAds = false;
		} else {
			mOnlineDisplayNativeAds = true;
		}

		// Being on the news list hides news, otherwise news shows, so the initial false of
		// mDisplayNews is always replaced here.
		if (!TextUtils.isEmpty(mBlockNewsChannel) && !TextUtils.isEmpty(channel) && mBlockNewsChannel.contains(channel)) {
			mDisplayNews = false;
		} else {
			mDisplayNews = true;
		}
	}

	/**
	 * Every load requires three things: the user has not paid to hide ads, the channel is not
	 * blocked, and the two-day delay has passed.
	 */
	public void loadInterstitialAD() {
		if (mDisplayAds && mOnlineDisplayAds && mDisplayDelayAds) {
			if (mInterstitialAdManager != null) {
				mInterstitialAdManager.loadAD();
			}
		}
	}

	public void loadBannerAD() {
		loadBannerAD(null);
	}

	public void loadBannerAD(FrameLayout bannerContainer) {
		if (mDisplayAds && mOnlineDisplayAds && mDisplayDelayAds) {
			if (mBannerAdManager != null) {
				mBannerAdManager.loadAD(bannerContainer);
			}
		}
	}

	public void loadNativeAD() {
		loadNativeAD(null);
	}

	public void loadNativeAD(FrameLayout nativeAdsLayout) {
		// Native ads also require the native-ad channel flag; loadMyNativeAD below does not check
		// it.
		if (mDisplayAds && mOnlineDisplayAds && mOnlineDisplayNativeAds && mDisplayDelayAds) {
			if (mNativeAdsManager != null) {
				mNativeAdsManager.loadAD(nativeAdsLayout);
			}
		}
	}

	public void loadMyNativeAD() {
		loadMyNativeAD(null);
	}

	public void loadMyNativeAD(FrameLayout nativeAdsLayout) {
		if (mDisplayAds && mOnlineDisplayAds && mDisplayDelayAds) {
			if (mMyNativeAdManager != null) {
				mMyNativeAdManager.loadAD(nativeAdsLayout);
			}
		}
	}

	/**
	 * The destroy methods ignore the display flags, so they also run when nothing was loaded. The
	 * managers are created in onCreate, so after that they are non-null.
	 */
	public void destroyInterstitialAD() {
		if (mInterstitialAdManager != null) {
			mInterstitialAdManager.destroy();
		}
	}

	public void destroyNativeAD() {
		if (mNativeAdsManager != null) {
			mNativeAdsManager.destroy();
		}
	}

	public void destroyBannerAD() {
		if (mBannerAdManager != null) {
			mBannerAdManager.destroy();
		}
	}

	/**
	 * Records the first start time only once, treating 0 as unset; later calls keep the earliest
	 * value, which displayDelayAds measures from.
	 */
	protected void saveStartAppTime() {
		long time = mConfig.getStartAppTime();
		if (time == 0) {
			time = System.currentTimeMillis();
			mConfig.setStartAppTime(time);
		}
	}

	/**
	 * True only when strictly more than two days (172,800,000 ms) have passed since the stored
	 * start time. Starting at T, a check at T + 1 day gives false and at T + 3 days gives true. A
	 * stored 0 makes the difference the whole epoch time, so the result is true.
	 */
	protected boolean displayDelayAds() {
		long startAppTime = mConfig.getStartAppTime();
		long time = System.currentTimeMillis();
		if (time - startAppTime > 2 * DateUtils.DAY_IN_MILLIS) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean displayOfficialLogo() {
		boolean defaultValue = true;
		return NormalUtils.getConfigParams("display_official_logo", defaultValue);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The item order matters: index 0 blocks ads temporarily at mAdSpendAmount, index 1 blocks
	 * them permanently at mAdAlwaysSpendAmount, and index 2 opens help. These indexes are the
	 * `which` values handled below.
	 */
	protected void displayBlockAdsOptionsDialog() {
		String[] items = new String[] { getString(R.string.block_ads_option1, String.valueOf(mAdSpendAmount)), getString(R.string.block_ads_option2, String.valueOf(mAdAlwaysSpendAmount)), getString(R.string.how_to_get_points), };

		// The balance is refreshed so that the title and the spendPoints check both use the
		// current points.
		mTotalPoints = mPointsManager.queryPoints();
		String title = getString(R.string.title_block_ad, String.valueOf(mTotalPoints));
		new net.cybelia.nba.live.app.AlertDialog.Builder(this).setDialogTitle(title).setDialogItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean successful = false;
				if (which == 0) {
					// Option 0 only clears the static flag, so ads return when the process
					// restarts. Option 1 also persists false, which initAdsParams then reads in
					// every later run.
					successful = spendPoints(mAdSpendAmount);
					if (successful) {
						mDisplayAds = false;
						// Hides this screen's ad container at once, without waiting for the screen
						// to reload.
						blockAds();
					}
				} else if (which == 1) {
					successful = spendPoints(mAdAlwaysSpendAmount);
					if (successful) {
						mDisplayAds = false;
						mConfig.setAlwaysDisplayAds(mDisplayAds);
						blockAds();
					}
				} else if (which == 2) {
					help();
				}
			}
		}).show();
	}

	/**
	 * Shows or hides the view with id adsContainer using the same three-flag test as the load
	 * methods; a screen without that view is left unchanged.
	 */
	public void blockAds() {
		LogUtils.i(mTag, "mDisplayAds:" + mDisplayAds);
		FrameLayout container = (FrameLayout) findViewById(R.id.adsContainer);
		if (container != null) {
			if (mDisplayAds && mOnlineDisplayAds && mDisplayDelayAds) {
				container.setVisibility(View.VISIBLE);
			} else {
				container.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The cached balance is checked first, so the manager is not asked to spend when it is short.
	 * With 5 points and a cost of 6000 the spend fails, and the error dialog's OK button opens
	 * MyAppsActivity. In either case the balance is re-read and shown in a second toast.
	 */
	public boolean spendPoints(int points) {
		boolean successful = false;
		if (mTotalPoints >= points) {
			successful = mPointsManager.spendPoints(points);
		}
		if (successful) {
			toast(getString(R.string.block_ads_successfully, String.valueOf(points)));
		} else {
			showDialog(R.string.error, R.string.points_not_enough, R.string.cancel, R.string.ok, null, mOkMoneyListener);
		}
		mTotalPoints = mPointsManager.queryPoints();
		toast(getString(R.string.my_points, String.valueOf(mTotalPoints)));
		return successful;
	}

	/**
	 * OK button of the not-enough-points dialog.
	 */
	private DialogInterface.OnClickListener mOkMoneyListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			MyAppsActivity.open(BaseActivity.this);
		}
	};

	/**
	 * Both shortcut listeners mark the prompt as handled, so it is recorded whichever button is
	 * pressed; only OK actually adds the shortcut.
	 */
	private DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			createShortCut();
			mConfig.setCreateShortCut(true);
		}
	};

	private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mConfig.setCreateShortCut(true);
		}
	};

	/**
	 * When fromUser is true the user is asked first; otherwise the shortcut is added and recorded
	 * straight away.
	 */
	protected void createShortCut(boolean fromUser) {
		if (fromUser) {
			showDialog(R.string.create_shortcut_title, R.string.create_shortcut_message, R.string.cancel, R.string.ok, mCancelListener, mOkListener);
		} else {
			createShortCut();
			mConfig.setCreateShortCut(true);
		}
	}

	private void createShortCut() {
		createShortCut(R.string.app_name, R.mipmap.ic_launcher, new Intent(this, LoadingActivity.class));
	}

	private void createShortCut(int appNameId, int appIconId, Intent actionIntent) {
		String appName = getString(appNameId);
		// The launcher icon is decoded into a bitmap for the shortcut, which starts
		// LoadingActivity.
		Bitmap appIcon = BitmapFactory.decodeResource(getResources(), appIconId, null);
		ShortcutUtils.addShortcut(getBaseContext(), appName, appIcon, actionIntent);
	}

	protected void share(String text) {
		String title = getString(R.string.share_to);
		// The text is passed in both the subject and the body positions, using the argument order
		// that shareApp uses for subject and text.
		ShareData shareData = new ShareData(0, title, text, text, null);
		share(shareData);
	}

	protected void shareApp() {
		String downloadUrl = mDownloadUrl;

		String title = getString(R.string.share_to);
		String subject = getString(R.string.share_app);
		String text = getString(R.string.share_app_message, downloadUrl);
		ShareData shareData = new ShareData(0, title, subject, text, null);
		share(shareData);
	}

	/**
	 * Removing a dialog with the same tag in the same transaction leaves only one share dialog on
	 * repeated taps; the tag is the screen name plus "_share".
	 */
	public void share(ShareData data) {
		String tag = mTag + "_share";
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Fragment prev = mFragmentManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}

		ShareFragment newFragment = new ShareFragment();
		newFragment.setArguments(data);
		newFragment.show(ft, tag);
	}

	protected String readAsset(String fileName) {
		return NormalUtils.readAsset(getBaseContext(), fileName);
	}

	protected boolean isAsset(String url) {
		return NormalUtils.isAsset(url);
	}

	/**
	 * The parameter order here is positive listener then negative, but the cancel button (button1)
	 * gets negativeListener and the OK button (button2) gets positiveListener.
	 */
	protected void showDialog(String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new net.cybelia.nba.live.app.AlertDialog.Builder(this).setDialogTitle(title).setDialogMessage(message).setButton2(R.string.ok, positiveListener).setButton1(R.string.cancel, negativeListener).show();
	}

	/**
	 * Same button mapping as the resource-id overload below, with literal texts.
	 */
	protected void showDialog(String title, String message, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
		new net.cybelia.nba.live.app.AlertDialog.Builder(this).setDialogTitle(title).setDialogMessage(message).setButton1(negativeText, negativeListener).setButton2(positiveText, positiveListener).show();
	}

	/**
	 * The negative text and listener go to button1, the positive ones to button2. spendPoints
	 * passes cancel with a null listener as the negative, so only the "ok" button opens the apps
	 * screen.
	 */
	protected void showDialog(int titleId, int messageId, int negativeTextId, int positiveTextId, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
		new net.cybelia.nba.live.app.AlertDialog.Builder(this).setDialogTitle(titleId).setDialogMessage(messageId).setButton1(negativeTextId, negativeListener).setButton2(positiveTextId, positiveListener).show();
	}

	public interface Callback {
		public void callback();
	}

	/**
	 * Uses the default like-app message and passes the call on with the default labels.
	 */
	public void evaluateApp(final Callback encourage, final Callback complain) {
		int message = R.string.like_app_message;
		evaluateApp(message, encourage, complain);
	}

	public void evaluateApp(int message, final Callback encourage, final Callback complain) {
		int encourageText = R.string.encourage_label;
		int complainText = R.string.complain_label;

		evaluateApp(message, encourageText, complainText, encourage, complain);
	}

	public void evaluateApp(int message, int encourageText, int complainText, final Callback encourage, final Callback complain) {
		DialogInterface.OnClickListener complainListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (complain != null) {
					complain.callback();
				}
			}
		};

		DialogInterface.OnClickListener encourageListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (encourage != null) {
					encourage.callback();
				}
			}
		};

		// Complain is passed as the negative button (button1) and encourage as the positive one
		// (button2); a null callback makes its button do nothing beyond the click.
		showDialog(R.string.friend_hint, message, complainText, encourageText, complainListener, encourageListener);
	}

	protected void setStyleOfTitle(TextView tv) {
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setTextColor(getResources().getColor(R.color.default_content_text_color));
		tv.setBackgroundColor(getResources().getColor(R.color.table_title_background_color));
	}

	protected void setStyleOfItem(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.default_content_text_color));
		tv.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Same as setStyleOfItem, but with the title background colour instead of white.
	 */
	protected void setStyleOfItem2(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.default_content_text_color));
		tv.setBackgroundColor(getResources().getColor(R.color.table_title_background_color));
	}

	/**
	 * Shows the prompt once per activity class: the key is the full class name, stored as false
	 * after the first display.
	 */
	protected void displayFunctionPrompt(int msgId) {
		String key = getClass().getName();
		boolean needShow = SettingsUtils.getBoolean(key, true);
		if (needShow) {
			ToastUtils.toastAtTop(getBaseContext(), msgId);
			SettingsUtils.putBoolean(key, false);
		}
	}

	/**
	 * Opens the match's news URL; a null match or an empty URL shows open_failure instead.
	 */
	protected void openMatchBattle(MatchList.Match match) {
		if (match != null) {
			String url = match.getNews_url();
			if (!TextUtils.isEmpty(url)) {
				NormalUtils.openWeb(this, getString(R.string.battle), url);
			} else {
				toast(R.string.open_failure);
			}
		} else {
			toast(R.string.open_failure);
		}
	}

	/**
	 * Takes the "id" query parameter from the live URL and builds the stats page from it, so a
	 * live URL ending in "?id=123" gives matchid=123. A missing URL or id shows open_failure.
	 */
	protected void openMatchStats(MatchList.Match match) {
		if (match != null) {
			String live_url = match.getLive_url();
			if (live_url != null) {
				Uri uri = Uri.parse(live_url);
				String id = uri.getQueryParameter("id");
				if (id != null) {
					String url = String.format("https://slamdunk.sports.sina.cn/nano/game?matchid=%s", id);
					if (!TextUtils.isEmpty(url)) {
						NormalUtils.openWeb(this, getString(R.string.stats), url);
					} else {
						toast(R.string.open_failure);
					}
				} else {
					toast(R.string.open_failure);
				}
			} else {
				toast(R.string.open_failure);
			}
		} else {
			toast(R.string.open_failure);
		}
	}

	/**
	 * Same id extraction as openMatchStats, placed into the live page address instead.
	 */
	protected void openMatchLive(MatchList.Match match) {
		if (match != null) {
			String live_url = match.getLive_url();
			if (live_url != null) {
				Uri uri = Uri.parse(live_url);
				String id = uri.getQueryParameter("id");
				if (id != null) {
					String url = String.format("https://sports.sina.cn/slamdunk/live.shtml?match_id=%s", id);
					if (!TextUtils.isEmpty(url)) {
						NormalUtils.openWeb(this, getString(R.string.live), url);
					} else {
						toast(R.string.open_failure);
					}
				} else {
					toast(R.string.open_failure);
				}
			} else {
				toast(R.string.open_failure);
			}
		} else {
			toast(R.string.open_failure);
		}
	}

	protected void help() {
		BrowserActivity.open(this, "file:///android_asset/help/help.html", true, false, false, true);
	}

	/**
	 * With no app to handle the chat URI, startActivity throws, and the catch turns that into an
	 * open_failure toast.
	 */
	protected void openQQ(String QQ) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (Exception e) {
			toast(R.string.open_failure);
			e.printStackTrace();
		}
	}

	/**
	 * Same as openQQ, but the URI opens a group chat for the given number.
	 */
	protected void openQQGroup(String QQGroup) {
		String url = "mqqwpa://im/chat?chat_type=group&uin=" + QQGroup;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (Exception e) {
			toast(R.string.open_failure);
			e.printStackTrace();
		}
	}

	/**
	 * Targets one package's launcher activity explicitly, so if that app is not installed the
	 * start fails and is caught here; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
	 */
	protected void openWeixin() {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(comp);
		try {
			startActivity(intent);
		} catch (Exception e) {
			toast(R.string.open_failure);
			e.printStackTrace();
		}
	}

	protected void openBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			toast(R.string.open_failure);
		}
	}

	/**
	 * Does nothing for empty HTML or a null view. The fixed base URL also serves as the history
	 * URL, so relative links in the HTML resolve against it.
	 */
	protected void loadWeb(WebView webView, String html) {
		if (!TextUtils.isEmpty(html) && webView != null) {
			String mimeType = "text/html";
			String encoding = "UTF-8";
			String historyUrl = "http://www.webbase.example";
			webView.loadDataWithBaseURL(historyUrl, html, mimeType, encoding, historyUrl);
		}
	}

	/**
	 * Opens with the current size selected, and only saves and calls back when a different option
	 * is picked; callback must be non-null for that case.
	 */
	public void displayContentTextSizeOptionsDialog(final Callback callback) {
		final int contentTextSizeIndex = mConfig.getContentTextSizeIndex();
		new net.cybelia.nba.live.app.AlertDialog.Builder(this).selectMode(true).setSelectIndex(contentTextSizeIndex).setDialogTitle(R.string.content_text_size).setDialogItems(R.array.content_text_size_options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (contentTextSizeIndex != which) {
					mConfig.setContentTextSizeIndex(which);
					callback.callback();
				}
			}
		}).show();
	}

	/**
	 * Steps: the URL goes through processSSL, the file name is taken from the URL and passed
	 * through processName, then the file is placed under the image root. Both failure paths end in
	 * the save_image_failure toast.
	 */
	protected void saveImageToAlbum(String url) {
		DownloadUtils downloadUtils = DownloadUtils.getInstance(getBaseContext());

		url = NormalUtils.processSSL(url);
		String fileName = processName(downloadUtils.getFileName(url));
		File imagesDir = NormalUtils.getImageRoot();
		File file = new File(imagesDir, fileName);

		downloadUtils.download(url, file, true, new DownloadUtils.Callback() {

			@Override
			public void onFailure(IOException e) {
				toast(R.string.save_image_failure);
			}

			@Override
			public void onResponse(boolean successful) {
				if (successful) {
					toast(R.string.save_image_success);
				} else {
					toast(R.string.save_image_failure);
				}
			}
		});
	}

	/**
	 * 文件名前面加时间，并补全图片扩展名
	 */
	private String processName(String fileName) {
		// The millisecond prefix keeps repeated saves of the same name from colliding.
		String result = System.currentTimeMillis() + "_" + fileName;

		if (!TextUtils.isEmpty(result)) {
			result = result.toLowerCase(Locale.CHINESE);
			// "123_photo.PNG" becomes "123_photo.png" and is kept, while "123_pic" becomes
			// "123_pic.jpeg".
			if (!result.endsWith(".jpg") && !result.endsWith(".gif") && !result.endsWith(".png") && !result.endsWith(".bmp") && !result.endsWith(".jpeg")) {
				result = result + ".jpeg";
			}
		}
		return result;
	}

	protected void updatePhotos(String path) {
		updatePhotos(new File(path));
	}

	/**
	 * Asks the media scanner to index this one file, so a saved image shows up in gallery apps.
	 */
	protected void updatePhotos(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * Both names are wrapped with book_name_format and inserted into textId's format, so they
	 * appear verbatim in the text, as addLinks requires.
	 */
	protected void addPrivacyServicesLinks(TextView tv, int textId) {
		String bold1 = getString(R.string.book_name_format, getString(R.string.services_agreement));
		String bold2 = getString(R.string.book_name_format, getString(R.string.privacy_policy));
		String text = getString(textId, bold1, bold2);
		String[] names = new String[] { bold1, bold2 };
		String[] links = new String[] { "http://www.appsite.example/services_agreement.html?pck=net.cybelia.nba.live", "http://www.appsite.example/privacy_policy.html?pck=net.cybelia.nba.live" };
		addLinks(tv, text, names, links);
	}

	protected void addPersonThirdListLinks(TextView tv, int textId) {
		String bold1 = getString(R.string.book_name_format, getString(R.string.person_info_list));
		String bold2 = getString(R.string.book_name_format, getString(R.string.third_sdk_list));
		String text = getString(textId, bold1, bold2);
		String[] names = new String[] { bold1, bold2, };
		String[] links = new String[] { "http://www.appsite.example/person_info_list.html?pck=net.cybelia.nba.live", "http://www.appsite.example/third_sdk_list.html?pck=net.cybelia.nba.live", };
		addLinks(tv, text, names, links);
	}

	protected void addAppIcpLinks(TextView tv) {
		String bold1 = getString(R.string.app_icp);// 备案号
		String text = getString(R.string.app_icp_format, bold1);// 备案号
		String[] names = new String[] { bold1, };
		String[] links = new String[] { "http://beian.miit.gov.cn", };
		addLinks(tv, text, names, links);
	}

	/**
	 * Returns silently when any argument is null or the two arrays differ in length. Each name
	 * must occur in text, because a missing name gives start -1, which setSpan rejects by
	 * throwing.
	 */
	protected void addLinks(TextView tv, String text, String[] names, String[] links) {
		if (text == null || names == null || links == null || names.length != links.length) {
			return;
		}

		SpannableStringBuilder style = new SpannableStringBuilder(text);
		boolean underlineText = false;
		// Only the first occurrence of each name becomes a link. For "Read 《A》 and 《B》", the spans
		// cover exactly 《A》 and 《B》.
		for (int i = 0, length = names.length; i < length; i++) {
			String name = names[i];
			// Final copies are needed because the anonymous listener captures them for each link.
			final String link = links[i];
			final String tag = name;
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NormalUtils.openWeb(BaseActivity.this, tag, link, true);
				}
			};

			int start = text.indexOf(name);
			int end = start + name.length();
			// The colour span is EXCLUSIVE_INCLUSIVE, so text inserted right after a name is
			// coloured too; the click span is EXCLUSIVE_EXCLUSIVE and does not grow.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new Clickable(listener, underlineText), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		tv.setText(style);
		// Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so the
		// links would be coloured but inert.
		tv.setMovementMethod(LinkMovementMethod.getInstance());// important
	}

	/**
	 * Clickable span that forwards clicks to a View.OnClickListener and sets underlining per span;
	 * addLinks passes false, so its links are coloured but not underlined.
	 */
	protected static class Clickable extends ClickableSpan implements View.OnClickListener {
		private View.OnClickListener mListener;
		private boolean mUnderlineText = true;

		public Clickable(View.OnClickListener listener, boolean underlineText) {
			mListener = listener;
			mUnderlineText = underlineText;
		}

		public Clickable(View.OnClickListener listener) {
			this(listener, true);
		}

		/**
		 * One method serves both as ClickableSpan's click callback and as the View.OnClickListener
		 * method.
		 */
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super applies the link colour and underline first; the line after it then replaces
			// the underline with this span's own setting.
			super.updateDrawState(ds);
			ds.setUnderlineText(mUnderlineText);
		}
	}

	/**
	 * The instance toasts use the base context and go to the static versions, which show a long
	 * toast and do nothing for a null context.
	 */
	protected void toast(String msg) {
		toast(getBaseContext(), msg);
	}

	protected void toast(int msgId) {
		toast(getBaseContext(), msgId);
	}

	public static void toast(Context context, int msgId) {
		if (context != null) {
			Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
		}
	}

	public static void toast(Context context, String msg) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
