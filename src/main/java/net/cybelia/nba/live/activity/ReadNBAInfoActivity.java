/*
 * Shows one news item passed in as a serializable extra: its title goes in the title bar and its
 * content is loaded into a WebView. The WebView's text zoom comes from a stored size index looked
 * up in a resource array, and the popup menu offers sharing and a text-size dialog whose callback
 * reapplies the zoom. Link clicks inside the page are consumed without navigating, images are made
 * clickable once a page finishes, and a long press can open an image menu. An ad loads after the
 * content and is released in onDestroy.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.app.PopupMenu;
import net.cybelia.nba.live.bmob.NBAInfo;

public class ReadNBAInfoActivity extends BaseWebActivity implements
		View.OnClickListener, View.OnLongClickListener {

	private ProgressBar mProgressBar;
	private ImageButton mBtnBack;
	private TextView mTextTitle;
	private WebView mWebContent;

	private ImageButton mBtnRight;
	private PopupMenu mPopupMenu;
	private NBAInfo mNBAInfo;

	/**
	 * Percent text-zoom values; the stored content text size index picks one entry.
	 */
	private int[] mContentTextSizeValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_nba_info);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mWebContent = (WebView) findViewById(R.id.webContent);
		mWebContent.setWebViewClient(mWebViewClient);
		mWebContent.setWebChromeClient(mWebChromeClient);
		mWebContent.getSettings().setJavaScriptEnabled(true);
		mWebContent.getSettings().setPluginState(WebSettings.PluginState.ON);
		mContentTextSizeValues = getResources().getIntArray(
				R.array.content_text_size_values);
		int contentTextSizeIndex = mConfig.getContentTextSizeIndex();
		// The stored index selects the zoom, e.g. index 2 uses the third value of
		// content_text_size_values.
		mWebContent.getSettings().setTextZoom(
				mContentTextSizeValues[contentTextSizeIndex]);
		mBtnRight = (ImageButton) findViewById(R.id.btnRight);
		mBtnRight.setImageResource(R.drawable.ic_actionbar_menu);
		mBtnRight.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mWebContent.setOnLongClickListener(this);
		mTextTitle.setText(R.string.details);
		// Registered before any content is loaded, alongside the image click wiring done in
		// onPageFinished.
		previewWebImage(this, mWebContent);
		initMenu();
		Intent intent = getIntent();
		if (intent != null) {
			// The item must be Serializable since it is read back with getSerializableExtra;
			// without it the page stays empty with the default title.
			mNBAInfo = (NBAInfo) intent.getSerializableExtra("extra_data");
			if (mNBAInfo != null) {
				displayNBAInfo();
			}
		}
	}

	/**
	 * Menu item ids given to addItem; the click handler matches the id argument against these same
	 * constants.
	 */
	private static final int ID_SHARE = 0;
	private static final int ID_TEXT_SIZE = 1;

	private void initMenu() {
		mPopupMenu = new PopupMenu(this);
		mPopupMenu.addItem(ID_SHARE, R.drawable.ic_menu_share,
				R.string.share_label);
		mPopupMenu.addItem(ID_TEXT_SIZE, R.drawable.ic_menu_text_size,
				R.string.content_text_size);
		mPopupMenu.setOnItemClickListener(mPopupMenuClickListener);
	}

	private AdapterView.OnItemClickListener mPopupMenuClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (ID_SHARE == id) {
				if (mNBAInfo != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(mNBAInfo.getTitle()).append(" ")
							.append(mDownloadUrl);
					share(sb.toString());
				}
			} else if (ID_TEXT_SIZE == id) {
				displayContentTextSizeOptionsDialog(mCallback);
			}
			// Dismissed for every item click, including ids that match neither constant.
			mPopupMenu.dismiss();
		}
	};

	/**
	 * Runs after the text-size dialog and re-reads the stored index, so the new size applies to
	 * the open page without reloading it.
	 */
	private BaseActivity.Callback mCallback = new BaseActivity.Callback() {

		@Override
		public void callback() {
			int contentTextSizeIndex = mConfig.getContentTextSizeIndex();
			mWebContent.getSettings().setTextZoom(
					mContentTextSizeValues[contentTextSizeIndex]);
		}
	};

	private void displayNBAInfo() {
		String title = mNBAInfo.getTitle();
		String content = mNBAInfo.getContent();
		mTextTitle.setText(title);
		loadWeb(mWebContent, content);
		// The ad is requested only once content is shown; onDestroy releases it.
		loadNativeAD();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyNativeAD();
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onCloseWindow(WebView window) {
			// Clears cache and history when the page asks to close its window.
			mWebContent.clearCache(true);
			mWebContent.clearHistory();
			super.onCloseWindow(window);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// Scaled by 100 because the activity progress range is 0 to 10000, e.g. 50 percent
			// becomes 5000.
			setProgress(newProgress * 100);
			// The bar hides only at exactly 100, the value for a finished load.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true consumes every link click, so the WebView never navigates away from
			// the loaded content.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Run after load because the page's images must exist before click handling can be
			// attached.
			setWebImageClick(view);
		}
	};

	@Override
	public boolean onLongClick(View v) {
		if (mWebContent == v) {
			// Returns the menu helper's result, so a long press that opens no menu is not reported
			// as handled.
			return displayWebImageMenu(mWebContent);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (mBtnBack == v) {
			finish();
		} else if (mBtnRight == v) {
			if (mPopupMenu != null) {
				mPopupMenu.showAsDropDown(mBtnRight);
			}
		}
	}

	/**
	 * The item is carried as the "extra_data" extra that onCreate reads back.
	 */
	public static void open(Context context, NBAInfo value) {
		Intent intent = new Intent(context, ReadNBAInfoActivity.class);
		intent.putExtra("extra_data", value);
		context.startActivity(intent);
	}

}
