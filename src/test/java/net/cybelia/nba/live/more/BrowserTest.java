/*
 * Tests BrowserActivity, the in-app page screen: open builds its Intent on a plain host, and the
 * test then fires the WebViewClient callbacks by hand through the shadow to act out finished loads
 * and errors. It checks the title switching from a loading text to the given title, the error page
 * with its retry and back buttons, the text-size choice and its stored index, and that an offline
 * start shows the error page at once except for asset pages.
 */
package net.cybelia.nba.live.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.config.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * The shadowed WebView only records the URL it is given, so this address is never fetched.
     */
    private static final String URL = "http://127.0.0.1:9/battle.html";

    private Intent open(String url) {
        Activity host = More.host();
        BrowserActivity.open(host, "战报", url, true, false, false, false, true);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void pageTitleErrorPageAndTextSize() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, open(URL)).setup().get();
        WebView web = activity.findViewById(R.id.webContent);
        ShadowWebView shadowWeb = shadowOf(web);
        TextView title = activity.findViewById(R.id.textTitle);
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        assertEquals("正在加载…", title.getText().toString());
        // The title changes from the loading text to the given title only on onPageFinished.
        shadowWeb.getWebViewClient().onPageFinished(web, URL);
        assertEquals("战报", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        // 加载失败：错误页；重试回到网页并重新加载
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "failed", URL);
        // On an error the error page replaces the web view instead of covering it.
        assertEquals(View.GONE, web.getVisibility());
        // The error page is reached as the parent of its retry button.
        View error = (View) activity.findViewById(R.id.btnRetry).getParent();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(TestHost.texts(error).contains("页面加载失败"));
        activity.findViewById(R.id.btnRetry).performClick();
        // Retry calls reload on the WebView, not a fresh load of the URL, and brings the web view
        // back.
        assertEquals(1, shadowWeb.getReloadInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());

        // 正文字号：默认“标准”100%，选“最大”后130%并保存
        assertEquals(100, web.getSettings().getTextZoom());
        // btnRight opens the text-size list; item 4 is the largest size, 130%.
        activity.findViewById(R.id.btnRight).performClick();
        More.pick(More.dialog(), 4);
        assertEquals(130, web.getSettings().getTextZoom());
        // The stored value is the list index, not the percentage.
        assertEquals(4, Configuration.getInstance(activity).getContentTextSizeIndex());

        // 再次出错时同一错误页的“返回”关闭界面
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "failed", URL);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The second error reuses the same error page; its back button finishes the activity.
        activity.findViewById(R.id.btnBackTo).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsErrorPageAtOnceButNotForAssets() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity treats itself as offline when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        BrowserActivity web = Robolectric.buildActivity(BrowserActivity.class, open(URL)).setup().get();
        // A non-null retry button means the error page was inflated at start; for the asset URL
        // the lookup stays null.
        assertNotNull(web.findViewById(R.id.btnRetry));
        BrowserActivity asset = Robolectric.buildActivity(BrowserActivity.class,
                open("file:///android_asset/help/help.html")).setup().get();
        assertNull(asset.findViewById(R.id.btnRetry));
    }
}
