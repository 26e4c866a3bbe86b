/*
 * Shows one fixed web page under a title bar, with JavaScript enabled and a progress bar that
 * follows loading. The WebView comes from the layout in onCreate and is destroyed in onDestroy.
 * The back button closes the screen.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cybelia.nba.live.R;

/**
 * 作者的其它应用：在标题栏下显示作者网站的应用页面。
 */
public class MyAppsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded once in onCreate. Links followed from this page stay inside this WebView because of
     * the plain WebViewClient.
     */
    public static final String APPS_URL = "http://www.appsite.example/apps.html";

    private ImageButton mBtnBack;
    private WebView mWebContent;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_apps);

        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(R.string.my_apps);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

        mWebContent = (WebView) findViewById(R.id.webContent);
        mWebContent.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本界面打开
        mWebContent.setWebViewClient(new WebViewClient());
        // Progress runs from 0 to 100. The bar is shown below 100 and hidden at 100, so 45 shows a
        // bar at 45 and 100 removes it.
        mWebContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebContent.loadUrl(APPS_URL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the activity's own teardown. The view must not be used after
        // this call.
        mWebContent.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        }
    }

    /**
     * Takes no extras; the page address is fixed by APPS_URL.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MyAppsActivity.class);
        context.startActivity(intent);
    }
}
