/*
 * Shows one news item handed over through the "extra_data" intent extra: the title, time and
 * source go into text views, and the HTML content is loaded into a WebView. Once the news is
 * shown, a native ad is loaded and a reading record is saved in the background. Image requests
 * whose URL contains one of the domain strings from the online config are downloaded with OkHttp
 * and streamed into the WebView through a pipe. The page's text zoom is looked up in a resource
 * array using the configured size index, and it is applied again after the user picks a size from
 * the popup menu.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.app.PopupMenu;
import net.cybelia.nba.live.bmob.News;
import net.cybelia.nba.live.constant.Constants;
import net.cybelia.nba.live.litepal.NewsReadingRecord;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.util.OnlineConfigAgent;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.litepal.LitePal;

public class ReadNewsActivity extends BaseWebActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Item ids given to PopupMenu.addItem and compared with the row id in onItemClick, so the two
     * values must stay distinct.
     */
    private final static int ID_SHARE = 0;
    private final static int ID_TEXT_SIZE = 1;

    private TextView mTextTitle;
    private TextView mTextNewsTitle;
    private TextView mTextNewsTime;
    private TextView mTextNewsSource;

    private ImageButton mBtnBack;
    private ImageButton mBtnRight;

    private WebView mWebContent;
    private ProgressBar mProgressBar;

    private PopupMenu mPopupMenu;
    private News mNews;
    /**
     * Substrings read from the online config "intercept_image_domain_names". A null list means no
     * request is intercepted.
     */
    private List<String> mInterceptImageDomainNames;
    /**
     * Zoom percentages for WebSettings.setTextZoom, indexed by mConfig's content text size index.
     * That index must stay within this array's bounds.
     */
    private int[] mContentTextSizeValues;
    /**
     * Passed to the text size dialog. It reads the index again after the user chooses and applies
     * the matching zoom, so the open page changes without a reload.
     */
    private BaseActivity.Callback mCallback = new BaseActivity.Callback() {

        @Override
        public void callback() {
            int index = mConfig.getContentTextSizeIndex();
            mWebContent.getSettings().setTextZoom(mContentTextSizeValues[index]);
        }
    };
    private AdapterView.OnItemClickListener mPopupMenuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (ID_SHARE == id) {
                if (mNews != null) {
                    // The share text is the title and mDownloadUrl joined by one space. Nothing is
                    // shared while no news is loaded.
                    String shareText = mNews.getTitle() + " " + mDownloadUrl;
                    share(shareText);
                }
            } else if (ID_TEXT_SIZE == id) {
                displayContentTextSizeOptionsDialog(mCallback);
            }
            // The menu closes after either item, and also after an unknown id.
            mPopupMenu.dismiss();
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onCloseWindow(WebView view) {
            // The argument true also removes the WebView's disk cache files, not only the
            // in-memory cache.
            mWebContent.clearCache(true);
            mWebContent.clearHistory();
            super.onCloseWindow(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            // WebChromeClient reports 0 to 100, while Activity.setProgress uses a 0 to 10000
            // scale, so 50 becomes 5000.
            setProgress(newProgress * 100);
            // The bar is hidden once loading reaches 100 and is never shown again, even if another
            // load starts.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Image click handling is attached only after the page finishes, when its images exist
            // in the document.
            setWebImageClick(view);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Matching is a plain substring test, so a listed domain that appears in the path or
            // query also triggers interception.
            if (!TextUtils.isEmpty(url) && isInterceptImageDomainName(url)) {
                try {
                    // The image is fetched separately and streamed to the WebView through a pipe
                    final PipedOutputStream out = new PipedOutputStream();
                    // The reading end is returned to the WebView at once while the download runs
                    // on OkHttp's thread. write blocks there until the WebView drains the pipe
                    // buffer.
                    final PipedInputStream inputStream = new PipedInputStream(out);
                    getAsync(url, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            try {
                                // Closing with nothing written gives the WebView an empty stream
                                // instead of leaving its read blocked.
                                out.close();
                            } catch (IOException closeException) {
                                closeException.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response != null && response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    try {
                                        out.write(body.bytes());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Every outcome closes the writing end, so the WebView's read ends
                            // even on an error status, a missing body or a broken transfer.
                            try {
                                out.close();
                            } catch (IOException closeException) {
                                closeException.printStackTrace();
                            }
                            if (response != null) {
                                response.close();
                            }
                        }
                    });
                    // No MIME type or encoding is supplied, only the stream.
                    return new WebResourceResponse(null, null, inputStream);
                } catch (Exception e) {
                    // If the pipe cannot be built, the request falls through to normal loading
                    // below.
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from following any navigation, so tapped links
            // leave the article in place.
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read_news);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);

        mTextTitle = (TextView) findViewById(R.id.textTitle);

        mTextNewsTitle = (TextView) findViewById(R.id.textNewsTitle);

        mTextNewsTime = (TextView) findViewById(R.id.textNewsTime);

        mTextNewsSource = (TextView) findViewById(R.id.textNewsSource);

        mWebContent = (WebView) findViewById(R.id.webContent);
        mWebContent.setWebViewClient(mWebViewClient);
        mWebContent.setWebChromeClient(mWebChromeClient);
        mWebContent.getSettings().setJavaScriptEnabled(true);
        mWebContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The array must be read before the zoom at 197, which indexes into it.
        mContentTextSizeValues = getResources().getIntArray(R.array.content_text_size_values);
        int index = mConfig.getContentTextSizeIndex();
        mInterceptImageDomainNames = OnlineConfigAgent.getInstance().getConfigParams("intercept_image_domain_names");
        mWebContent.getSettings().setTextZoom(mContentTextSizeValues[index]);

        mBtnRight = (ImageButton) findViewById(R.id.btnRight);
        mBtnRight.setImageResource(R.drawable.ic_actionbar_menu);
        mBtnRight.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.VISIBLE);

        mBtnBack.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mWebContent.setOnLongClickListener(this);

        mTextTitle.setText(R.string.details);

        previewWebImage(this, mWebContent);

        initMenu();

        // Without an intent or a News extra, the screen keeps its empty views, and no ad or record
        // is made.
        Intent intent = getIntent();
        if (intent != null) {
            mNews = (News) intent.getSerializableExtra("extra_data");
            if (mNews != null) {
                displayNews();
            }
        }
    }

    private void initMenu() {
        mPopupMenu = new PopupMenu(this);
        mPopupMenu.addItem(ID_SHARE, R.drawable.ic_menu_share, R.string.share_label);
        mPopupMenu.addItem(ID_TEXT_SIZE, R.drawable.ic_menu_text_size, R.string.content_text_size);
        mPopupMenu.setOnItemClickListener(mPopupMenuClickListener);
    }

    /**
     * Called only with mNews non-null. The title is parsed as HTML, and an empty or null title
     * shows the not-available string. Time and source are shown as given.
     */
    private void displayNews() {
        String title = mNews.getTitle();
        String content = mNews.getContent();
        String time = mNews.getUpdatedAt();
        String source = mNews.getSource();
        if (!TextUtils.isEmpty(title)) {
            mTextNewsTitle.setText(Html.fromHtml(title));
        } else {
            mTextNewsTitle.setText(R.string.not_available);
        }
        mTextNewsTime.setText(time);
        mTextNewsSource.setText(source);
        loadWeb(mWebContent, content);

        loadNativeAD();

        // Runs after loadWeb, so recording the read does not delay the page.
        saveStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad after the base class has done its own teardown.
        destroyNativeAD();
    }

    /**
     * A new OkHttpClient is built for each intercepted image. enqueue runs the callback on
     * OkHttp's worker thread, not the UI thread.
     */
    private void getAsync(String url, okhttp3.Callback callback) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Empty entries are skipped, and the first entry contained in the URL returns true.
     */
    private boolean isInterceptImageDomainName(String url) {
        if (mInterceptImageDomainNames != null) {
            for (String imageDomainName : mInterceptImageDomainNames) {
                if (!TextUtils.isEmpty(imageDomainName)) {
                    if (url.contains(imageDomainName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (mWebContent == v) {
            // The result of displayWebImageMenu decides whether the long press is consumed.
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

    private void saveStatus() {
        new SaveStatusTask().execute();
    }

    /**
     * Inserts a NewsReadingRecord only when none exists for this objectId, so reopening an article
     * adds no duplicate. It then sends a "news_read" event tagged with the channel, or "unknown"
     * when the channel is empty, if RECORD_UMENG_EVENT is set.
     */
    private class SaveStatusTask extends AbstractAsyncTask<Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            boolean exist = LitePal.isExist(NewsReadingRecord.class, "objectId = ?", mNews.getObjectId());
            if (!exist) {
                NewsReadingRecord record = new NewsReadingRecord(mNews.getTitle(), mNews.getObjectId());
                record.save();
            }
            String channel = NormalUtils.getChannel(getBaseContext());
            if (TextUtils.isEmpty(channel)) {
                channel = "unknown";
            }
            if (Constants.RECORD_UMENG_EVENT) {
                MobclickAgent.onEvent(getBaseContext(), "news_read", channel);
            }
            return null;
        }

    }

    /**
     * The key must match the "extra_data" read in onCreate, which casts the extra back to News.
     */
    public static void open(Context context, News news) {
        Intent intent = new Intent(context, ReadNewsActivity.class);
        intent.putExtra("extra_data", news);
        context.startActivity(intent);
    }

}
