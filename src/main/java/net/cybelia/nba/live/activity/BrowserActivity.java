/*
 * Shows a web page, or a translated asset, inside a WebView that is configured entirely by intent
 * extras. onCreate first reads those extras, picks the ad or plain layout and wires the view
 * clients. It then loads the URL directly, runs TranslateDataTask for translated content, or
 * inflates the offline error page when there is no network and the URL is not an asset. The
 * WebViewClient and WebChromeClient drive the progress bar, the header title and the error page.
 * The static open methods build the matching intent.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.AdsUtils;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.TranslateUtils;

public class BrowserActivity extends BaseWebActivity implements
		View.OnClickListener, View.OnLongClickListener {

	private ProgressBar mProgressbar;
	private ImageButton mBtnBack;
	private ImageButton mBtnRight;
	private TextView mTextTitle;
	private View mProgress;
	private WebView mWebContent;
	private String mUrl;
	private String mTitle;
	private ViewStub mOnlineErrorPage;
	/**
	 * Records whether the error ViewStub has already been inflated, so onReceivedError does not
	 * inflate it a second time.
	 */
	private boolean mIsErrorPage;
	private boolean mDisplayTitle = false; // 是否显示头部标题
	private boolean mDisplayAds = false; // 是否显示广告
	private boolean mTranslate = false; // 是否翻译
	/**
	 * When true, a text size button is shown and the stored zoom is applied to the page.
	 */
	private boolean mContentSize = false;
	private RelativeLayout mGroupTitle;
	/**
	 * Defaults to true, so the page's own non-empty title replaces mTitle unless the caller turns
	 * it off.
	 */
	private boolean mDisplayWebTitle = true;
	/**
	 * Zoom percentages from resources, indexed by the text size index stored in mConfig.
	 */
	private int[] mContentTextSizeValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because mDisplayAds decides which layout is inflated.
		doIntent();
		if (mDisplayAds) {
			setContentView(R.layout.activity_browser_ads);
		} else {
			setContentView(R.layout.activity_browser);
		}
		mProgress = findViewById(R.id.progress);
		mGroupTitle = (RelativeLayout) findViewById(R.id.groupTitle);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
		mOnlineErrorPage = (ViewStub) findViewById(R.id.onlineError);
		mWebContent = (WebView) findViewById(R.id.webContent);
		mWebContent.setWebChromeClient(mWebChromeClient);
		mWebContent.setWebViewClient(mWebViewClient);
		mWebContent.getSettings().setJavaScriptEnabled(true);
		mWebContent.getSettings().setDomStorageEnabled(true);
		mWebContent.setDownloadListener(new MyDownLoadListener());
		mWebContent.setOnKeyListener(mOnKeyListener);
		mWebContent.setOnLongClickListener(this);

		if (mDisplayTitle) {
			mGroupTitle.setVisibility(View.VISIBLE);
		} else {
			mGroupTitle.setVisibility(View.GONE);
		}

		if (mContentSize) {
			mBtnRight = (ImageButton) findViewById(R.id.btnRight);
			mBtnRight.setImageResource(R.drawable.ic_actionbar_text_size);
			mBtnRight.setOnClickListener(this);
			mBtnRight.setVisibility(View.VISIBLE);
			mContentTextSizeValues = getResources().getIntArray(
					R.array.content_text_size_values);
			// The stored index must lie within the resource array, or the lookup throws.
			int index = mConfig.getContentTextSizeIndex();
			mWebContent.getSettings().setTextZoom(mContentTextSizeValues[index]);
		}

		boolean connected = NetworkUtils.isConnected(getBaseContext());
		boolean isAsset = isAsset(mUrl);
		// Asset pages are local, so being offline only sends non-asset URLs to the error page.
		if (!connected && !isAsset) {
			mWebContent.loadUrl(mUrl);
			initErrorPage();
		} else {
			if (mUrl != null) {
				if (mTranslate) { // 翻译
					translateData();
				} else {
					mWebContent.loadUrl(mUrl);
				}
			}
			// The header keeps this loading text until onReceivedTitle or onPageFinished replaces
			// it.
			mTextTitle.setText(R.string.loading_page);
		}
		mBtnBack.setOnClickListener(this);
		if (mDisplayAds) {
			loadNativeAD();
		}
	}

	/**
	 * Keys match those written by createIntent; missing extras fall back to false, except the web
	 * title flag, which defaults to true.
	 */
	private void doIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra("extra_title");
			mUrl = intent.getStringExtra("extra_url");
			mDisplayTitle = intent.getBooleanExtra(
					"extra_display_title", false);
			mDisplayAds = intent.getBooleanExtra("extra_display_ads",
					false);
			mTranslate = intent.getBooleanExtra("extra_translate",
					false);
			mContentSize = intent.getBooleanExtra(
					"extra_content_size", false);
			mDisplayWebTitle = intent.getBooleanExtra(
					"extra_display_web_title", true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebContent.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebContent.onPause();
	}

	private void translateData() {
		TranslateDataTask task = new TranslateDataTask();
		task.execute();
	}

	private class TranslateDataTask extends AbstractAsyncTask<Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Void... voids) {
			// mUrl is read as an asset path here, and translation is only attempted on non-empty
			// content; empty or null content goes on to loadWeb unchanged.
			String content = readAsset(mUrl);
			if (!TextUtils.isEmpty(content)) {
				content = TranslateUtils.translate(getBaseContext(), content);
			}
			return content;
		}

		@Override
		protected void onPostExecute(String content) {
			super.onPostExecute(content);
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			// Renders the returned string itself rather than loading a URL.
			loadWeb(mWebContent, content);
		}

	}

	protected void showErrorPage() {
		mOnlineErrorPage.setVisibility(View.VISIBLE);
		mWebContent.setVisibility(View.GONE);
		mProgressbar.setVisibility(View.GONE);
	}

	protected void hideErrorPage() {
		mOnlineErrorPage.setVisibility(View.GONE);
		mWebContent.setVisibility(View.VISIBLE);
		// The progress bar is made visible again so the reload started by reset shows progress.
		mProgressbar.setVisibility(View.VISIBLE);
	}

	private void initErrorPage() {
		if (mOnlineErrorPage != null) {
			// A ViewStub can only be inflated once, and the retry and back buttons exist only
			// after inflation, so findViewById must follow this call.
			mOnlineErrorPage.inflate();
			Button button = (Button) findViewById(R.id.btnRetry);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reset();
				}
			});
			Button back = (Button) findViewById(R.id.btnBackTo);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
			mIsErrorPage = true;
		}
	}

	private void reset() {
		// Clears the failed page before reloading the current URL and hiding the error page.
		mWebContent.clearView();
		mWebContent.reload();
		hideErrorPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebContent != null) {
			// The field is set to null after destroy so no later call reaches a destroyed WebView.
			mWebContent.clearCache(true);
			mWebContent.clearHistory();
			mWebContent.destroy();
			mWebContent = null;
		}
		if (mDisplayAds) {
			destroyNativeAD();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnBack) {
			finish();
		} else if (view == mBtnRight) {
			displayContentTextSizeOptionsDialog(mCallback);
		}
	}

	/**
	 * Runs after the text size dialog stores a new index and reapplies the matching zoom; it is
	 * reachable only when mContentSize set up mBtnRight.
	 */
	private BaseActivity.Callback mCallback = new BaseActivity.Callback() {

		@Override
		public void callback() {
			int index = mConfig.getContentTextSizeIndex();
			mWebContent.getSettings().setTextZoom(
					mContentTextSizeValues[index]);
		}
	};

	@Override
	public boolean onLongClick(View view) {
		if (mWebContent == view) {
			// A long press on the WebView is handed to the base class image menu, which decides
			// whether the event is consumed.
			return displayWebImageMenu(mWebContent);
		}
		return false;
	}

	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Back goes through the WebView's history first; when there is nothing to go back to,
			// false is returned so the activity handles back and closes.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 捕捉返回事件
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 如果可以向后浏览则向后浏览
					if (mWebContent.canGoBack()) {
						mWebContent.goBack();
						return true;
					}
				}
			}
			return false;
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true in every case means the WebView never navigates by itself: http and
			// https links load in this view, other schemes go to openBrowser, and a null URL is
			// ignored.
			if (url != null) {
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
				} else {
					openBrowser(url);
				}
			}
			return true;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Only when the starting page URL contains a certain host string, requests matching
			// either of two patterns are answered with a bundled blank PNG; if the asset cannot be
			// opened, the request proceeds normally.
			if (mUrl.contains("pgyer.com") && !TextUtils.isEmpty(url)) {
				if (url.contains("googleads.g.doubleclick.net")
						|| url.contains("adAdsense.js")) {
					try {
						AssetManager asset = getAssets();
						InputStream input = asset
								.open("blank_picture.png");
						return new WebResourceResponse("image/png", "utf-8",
								input);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The error stub is inflated on the first error only, then shown on every error.
			if (!mIsErrorPage) {
				initErrorPage();
			}
			showErrorPage();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressbar.setVisibility(View.VISIBLE);
			mTextTitle.setText(R.string.loading_page);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressbar.setVisibility(View.GONE);
			// The page title is used only when the flag is set and the title is non-empty;
			// otherwise the caller's mTitle is shown, which may be null.
			if (mDisplayWebTitle) {
				String title = view.getTitle();
				if (!TextUtils.isEmpty(title)) {
					setTitle(title);
					mTextTitle.setText(title);
				} else {
					setTitle(mTitle);
					mTextTitle.setText(mTitle);
				}
			} else {
				setTitle(mTitle);
				mTextTitle.setText(mTitle);
			}
			
			AdsUtils.hideWjxAds(view, url); // 为了去除问卷星的广告
			
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onCloseWindow(WebView view) {
			mWebContent.clearCache(true);
			mWebContent.clearHistory();
			super.onCloseWindow(view);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressbar.setProgress(newProgress);
			// The window progress scale runs from 0 to 10000, so a WebView progress of 45 becomes
			// 4500.
			setProgress(newProgress * 100);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Titles can arrive before the page finishes, so the header updates early under the
			// same non-empty rule.
			if (mDisplayWebTitle && !TextUtils.isEmpty(title)) {
				setTitle(title);
				mTextTitle.setText(title);
			}
		}
	};

	private class MyDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to openBrowser and this screen closes.
			openBrowser(url);
			finish();
		}

	}

	/**
	 * Builds the extras under the same keys that doIntent reads.
	 */
	private static Intent createIntent(Context context, String title,
			String url, boolean displayTitle, boolean displayWebTitle,
			boolean displayAds, boolean translate, boolean contentSize) {

		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_display_title", displayTitle);
		intent.putExtra("extra_display_web_title", displayWebTitle);
		intent.putExtra("extra_display_ads", displayAds);
		intent.putExtra("extra_translate", translate);
		intent.putExtra("extra_url", url);
		intent.putExtra("extra_content_size", contentSize);
		return intent;
	}

	public static void open(Context context, String title, String url,
			boolean displayTitle, boolean displayWebTitle, boolean displayAds,
			boolean translate, boolean contentSize) {
		Intent intent = createIntent(context, title, url, displayTitle,
				displayWebTitle, displayAds, translate, contentSize);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void open(Context context, String url, boolean displayTitle,
			boolean displayAds, boolean translate, boolean contentSize) {
		// Convenience overload with no caller title and the page title shown.
		open(context, null, url, displayTitle, true, displayAds, translate,
				contentSize);
	}
}
