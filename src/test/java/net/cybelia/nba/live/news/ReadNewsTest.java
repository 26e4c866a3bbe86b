/*
 * Covers reading one news item. It opens the first item of the category 1 list and checks the
 * header texts and the WebView body. It then shows that the reading record turns the row gray, now
 * and in a new list. Further steps cover the title bar menu's share text and text size choice, the
 * page's image hook and preview, and the long-press image menu. The second test serves images from
 * a local HttpServer and checks what shouldInterceptRequest returns. Only hosts listed in
 * intercept_image_domain_names are intercepted, and every answer yields a stream that ends.
 */
package net.cybelia.nba.live.news;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BaseWebActivity;
import net.cybelia.nba.live.activity.NewsActivity;
import net.cybelia.nba.live.activity.PreviewImageActivity;
import net.cybelia.nba.live.activity.ReadNewsActivity;
import net.cybelia.nba.live.bmob.News;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.data.ShareData;
import net.cybelia.nba.live.fragment.ShareFragment;
import net.cybelia.nba.live.litepal.NewsReadingRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read a news item from its list: texts, body, reading record, share, text size, images. */
@RunWith(RobolectricTestRunner.class)
public class ReadNewsTest extends NewsBase {

    private static String text(ReadNewsActivity activity, int id) {
        // Returns the text of the TextView with the given id in the reading screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the title bar menu and taps its item at position. */
    private static void menu(ReadNewsActivity activity, int position) {
        activity.findViewById(R.id.btnRight).performClick();
        // The menu is a PopupWindow, found as the application's latest one, and its list is tapped
        // as a row.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap((ListView) popup.getContentView().findViewById(R.id.listMenu), position);
    }

    @Test
    public void readNewsFromList() throws Exception {
        // Category 1 has two news items; the first is opened.
        NewsActivity list = start(NewsActivity.class, NewsFragmentTest.newsIntent(1));
        ListView rows = NewsFragmentTest.list(NewsFragmentTest.fragment(list));
        waitRows(rows, 2);
        tap(rows, 0);
        Intent intent = next(list, ReadNewsActivity.class);
        int gray = list.getColor(R.color.gray);
        // The tapped row turns gray at once, before any new list is built.
        assertEquals(gray, ((TextView) rows.getChildAt(0).findViewById(R.id.textTitle)).getCurrentTextColor());

        ReadNewsActivity read = start(ReadNewsActivity.class, intent);
        assertEquals("队史第三次闯入分区决赛", text(read, R.id.textNewsTitle));
        assertEquals("2026-06-13 09:55:25", text(read, R.id.textNewsTime));
        assertEquals("NBA中国", text(read, R.id.textNewsSource));
        WebView web = read.findViewById(R.id.webContent);
        // The activity loads the content of the News passed as extra_data exactly as it is.
        String body = ((News) intent.getSerializableExtra("extra_data")).getContent();
        assertTrue(body.contains("<img"));
        assertEquals(body, shadowOf(web).getLastLoadDataWithBaseURL().data);

        // the reading record makes a new list show the item read
        TestHost.waitFor(() -> LitePal.isExist(NewsReadingRecord.class, "objectId = ?", "n25x7c3e9f"));
        ListView again = NewsFragmentTest.list(NewsFragmentTest.fragment(start(NewsActivity.class, NewsFragmentTest.newsIntent(1))));
        waitRows(again, 2);
        // The call lays out the list so getChildAt returns rows; the texts it returns are not
        // used.
        rows(again, R.id.textTitle);
        assertEquals(gray, ((TextView) again.getChildAt(0).findViewById(R.id.textTitle)).getCurrentTextColor());
        assertFalse(gray == ((TextView) again.getChildAt(1).findViewById(R.id.textTitle)).getCurrentTextColor());

        // share: title and the download page
        menu(read, 0);
        // The share fragment is added after the click, so the test waits until the manager holds
        // any fragment.
        TestHost.waitFor(() -> !read.getSupportFragmentManager().getFragments().isEmpty());
        ShareData share = null;
        for (Fragment f : read.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) {
                share = f.getArguments().getParcelable("extra_data");
            }
        }
        // Share text is the title, a space, then the download page address.
        assertEquals("队史第三次闯入分区决赛 http://www.appsite.example/net.cybelia.nba.live.html", share.getText());

        // text size: the largest of the options
        menu(read, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Position 4 is the largest size; it sets a text zoom of 130 and stores index 4 in
        // Configuration.
        tap((ListView) dialog.findViewById(R.id.dialogList), 4);
        assertEquals(130, web.getSettings().getTextZoom());
        assertEquals(4, Configuration.getInstance(read).getContentTextSizeIndex());

        // the finished page hooks its images to the JS interface; a tap opens the preview
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.webbase.example");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(BaseWebActivity.JS_INTERFACE_NAME + ".openImage"));
        String image = "http://img.nbalive.example/pic/25.jpg";
        ((BaseWebActivity.ImageInterface) shadowOf(web).getJavascriptInterface(BaseWebActivity.JS_INTERFACE_NAME)).openImage(image);
        assertEquals(image, next(read, PreviewImageActivity.class).getStringExtra("extra_url"));

        // long press: on an image the save/share menu, elsewhere nothing
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        // A long press on an image returns true and shows the save and share menu.
        assertTrue(read.onLongClick(web));
        Dialog imageMenu = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("保存图片", "分享图片"), rows((ListView) imageMenu.findViewById(R.id.dialogList), android.R.id.text1));
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // Any other hit returns false, so the event is not consumed and no menu appears.
        assertFalse(read.onLongClick(web));
    }

    /** Images of the configured domains come through the pipe; any failed fetch ends the stream. */
    @Test
    public void interceptedImagesEndOnEveryAnswer() throws Exception {
        // Port 0 lets the system pick a free port, read back for the host string.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // missing.jpg answers 404 with no body; cut.jpg announces 1000 bytes but sends only 3;
            // ok.jpg sends the 3 bytes "jpg".
            exchange.sendResponseHeaders(path.equals("/missing.jpg") ? 404 : 200, path.equals("/cut.jpg") ? 1000 : 3);
            if (!path.equals("/missing.jpg")) {
                exchange.getResponseBody().write("jpg".getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        images.start();
        String host = "127.0.0.1:" + images.getAddress().getPort();
        // Only this host is listed, so requests to other hosts are not intercepted.
        online("{\"intercept_image_domain_names\": \"" + host + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class);
        News news = new News();
        // The News carries only an objectId; the test needs the intercepting client, not the news
        // content.
        news.setObjectId("n99x7c3e9f");
        ReadNewsActivity read = start(ReadNewsActivity.class, intent.putExtra("extra_data", news));
        WebView web = read.findViewById(R.id.webContent);
        // Streams are read on a separate thread with a 10 second limit, so a stream that never
        // ended would fail the test instead of hanging it.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            // A host outside the list yields null, so the WebView loads that request itself.
            assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://other.example/a.jpg"));
            for (String name : new String[]{"ok", "missing", "cut"}) {
                final InputStream in = shadowOf(web).getWebViewClient()
                        .shouldInterceptRequest(web, "http://" + host + "/" + name + ".jpg").getData();
                String body = reader.submit(() -> new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .get(10, TimeUnit.SECONDS);
                // Only ok returns "jpg"; the 404 and the short body both give an empty stream that
                // still ends.
                assertEquals(name, name.equals("ok") ? "jpg" : "", body);
            }
        } finally {
            // Stops the reader and the server even when an assertion fails.
            reader.shutdownNow();
            images.stop(0);
        }
    }
}
