/*
 * Checks rules under the More area: channel flags from online block lists, once-a-day awards,
 * parsing of online config values, redirection of HTTP requests to a test server, asset URL
 * handling, the permission helper and folder sizes. Online config is fed through a temp JSON file
 * named in the online.config system property, and tearDown clears that property and the server
 * override and resets the static BaseActivity flags these tests change, since system properties
 * and statics outlive each test.
 */
package net.cybelia.nba.live.more;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.text.format.DateFormat;

import com.sun.net.httpserver.HttpServer;

import net.cybelia.nba.live.activity.AboutActivity;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.permission.PermissionAgent;
import net.cybelia.nba.live.util.HttpUtils;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.util.SettingsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs of the More area rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Robolectric's application, used for Configuration, asset reads and permission grants.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("online.config");
        System.clearProperty(HttpUtils.KEY_SERVER);
        BaseActivity.mOnlineDisplayAds = true;
        BaseActivity.mOnlineDisplayNativeAds = true;
        BaseActivity.mDisplayNews = false;
    }

    private static void online(String json) throws Exception {
        // Each call writes a new temp file and overwrites the property, so the latest call's JSON
        // is the one in effect.
        File file = File.createTempFile("online", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("online.config", file.getPath());
    }

    @Test
    public void channelFlagsFollowOnlineBlockLists() throws Exception {
        // 默认名单里没有清单渠道 cybelia
        Robolectric.buildActivity(AboutActivity.class).create();
        assertTrue(BaseActivity.mOnlineDisplayAds && BaseActivity.mOnlineDisplayNativeAds && BaseActivity.mDisplayNews);
        // The space in "xiaomi, cybelia" still lets the channel match, and each list naming the
        // channel turns its own flag off.
        online("{\"block_ads28\":\"baidu,cybelia\",\"block_native_ads\":\"cybelia\",\"block_news\":\"xiaomi, cybelia\"}");
        Robolectric.buildActivity(AboutActivity.class).create();
        assertFalse(BaseActivity.mOnlineDisplayAds || BaseActivity.mOnlineDisplayNativeAds || BaseActivity.mDisplayNews);
        // An empty list, or one without the channel, leaves its flag on; each flag follows only
        // its own key.
        online("{\"block_ads28\":\"cybelia\",\"block_native_ads\":\"\",\"block_news\":\"xiaomi\"}");
        Robolectric.buildActivity(AboutActivity.class).create();
        assertFalse(BaseActivity.mOnlineDisplayAds);
        assertTrue(BaseActivity.mOnlineDisplayNativeAds && BaseActivity.mDisplayNews);
    }

    @Test
    public void awardsOncePerDayEach() {
        Configuration config = Configuration.getInstance(mApp);
        // Each award is offered until its setter records the day, and the two awards are tracked
        // apart.
        assertTrue(config.getAwardPointsForSignIn());
        config.setAwardPointsForSignIn();
        assertFalse(config.getAwardPointsForSignIn());
        assertTrue(config.getAwardPointsForClickAds());
        config.setAwardPointsForClickAds();
        assertFalse(config.getAwardPointsForClickAds());
        // Storing yesterday's date (86400000 ms is one day) under the sign-in key makes the award
        // available again, so the key holds the last award day as yyyy-MM-dd.
        String yesterday = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 86400000L).toString();
        SettingsUtils.putString("key_award_points_for_sign_in", yesterday);
        assertTrue(config.getAwardPointsForSignIn());
    }

    @Test
    public void configParamsParsedOrDefault() throws Exception {
        // Without any online config the default comes back.
        assertEquals("d", NormalUtils.getConfigParams("s", "d"));
        online("{\"s\":\"baidu , xiaomi\",\"n\":\" 12 \",\"num\":7,\"bad\":\"12a\",\"t\":\"TRUE\",\"f\":\"false\",\"x\":\"yes\"}");
        // String values lose the spaces around commas: "a , b" reads as "a,b"; a missing key gives
        // the default.
        assertEquals("baidu,xiaomi", NormalUtils.getConfigParams("s", "d"));
        assertEquals("d", NormalUtils.getConfigParams("missing", "d"));
        // Integers are trimmed before parsing and may be JSON numbers or strings; "12a" does not
        // parse, so the default 5 comes back.
        assertEquals(12, NormalUtils.getConfigParams("n", 0));
        assertEquals(7, NormalUtils.getConfigParams("num", 0));
        assertEquals(5, NormalUtils.getConfigParams("bad", 5));
        assertEquals(5, NormalUtils.getConfigParams("missing", 5));
        // "TRUE" reads as true regardless of case; "yes" is neither true nor false, so the default
        // is returned, as the two checks with opposite defaults show.
        assertTrue(NormalUtils.getConfigParams("t", false));
        assertFalse(NormalUtils.getConfigParams("f", true));
        assertTrue(NormalUtils.getConfigParams("x", true));
        assertFalse(NormalUtils.getConfigParams("x", false));
    }

    @Test
    public void serverSettingRedirectsRequests() throws Exception {
        // The server echoes the request path and query, and answers 404 for paths starting with
        // /missing.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body = ("got " + uri).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(uri.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty(HttpUtils.KEY_SERVER, base + "/");
            assertEquals("got /a/b.json?x=1&y=%E4%B8%AD", HttpUtils.getString("https://api.nba.example/a/b.json?x=1&y=%E4%B8%AD"));
            // A 404 response gives null, not the body.
            assertNull(HttpUtils.getString("https://api.nba.example/missing"));
            System.clearProperty(HttpUtils.KEY_SERVER);
            // Once the property is cleared, requests go to their own host again.
            assertEquals("got /c", HttpUtils.getString(base + "/c"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void assetUrls() throws Exception {
        String help = "file:///android_asset/help/help.html";
        assertTrue(NormalUtils.isAsset(help));
        assertFalse(NormalUtils.isAsset("http://www.appsite.example/help.html"));
        assertFalse(NormalUtils.isAsset(null));
        String expected = new String(Files.readAllBytes(Paths.get("src/main/assets/help/help.html")), StandardCharsets.UTF_8);
        assertEquals(expected, NormalUtils.readAsset(mApp, help));
        // readAsset takes either the full asset URL or the path under the assets folder and
        // returns the file as UTF-8 text; a missing asset gives null.
        assertEquals(expected, NormalUtils.readAsset(mApp, "help/help.html"));
        assertNull(NormalUtils.readAsset(mApp, "file:///android_asset/none.html"));
    }

    @Test
    public void permissionAgentRunsOnlyWhenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] runs = {0};
        // Runs are counted in an array because a lambda can only capture effectively final
        // variables.
        PermissionAgent.Action action = () -> runs[0]++;
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionAgent agent = PermissionAgent.create(activity).requestMorePermissions("需要存储权限", write, 16);
        agent.onHasPermission(action);
        // Without the permission the action does not run: the rationale text is toasted and the
        // permission is requested with code 16.
        assertEquals(0, runs[0]);
        assertEquals("需要存储权限", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(16, request.requestCode);
        assertArrayEquals(write, request.requestedPermissions);
        // A result with the right code but no grant still does not run the action.
        agent.onRequestPermissionsResult(16); // 拒绝
        assertEquals(0, runs[0]);

        agent.onHasPermission(action);
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, a result with another code is ignored; only code 16 runs the pending
        // action, once.
        agent.onRequestPermissionsResult(8); // 别的请求
        assertEquals(0, runs[0]);
        agent.onRequestPermissionsResult(16);
        assertEquals(1, runs[0]);
        // With the permission already granted, onHasPermission runs the action at once without a
        // request.
        agent.onHasPermission(action); // 已授权：立即执行
        assertEquals(2, runs[0]);
        // An empty permission list counts as granted, so the action runs at once.
        PermissionAgent.create(activity).requestMorePermissions("", new String[0], 8).onHasPermission(action);
        assertEquals(3, runs[0]);
    }

    @Test
    public void folderSizeAddsNestedFiles() throws Exception {
        // Builds a 100-byte file at the top, a 250-byte file in a sub folder and an empty folder
        // below it: the folder size adds up to 350, a plain file gives its own length, and a
        // missing path gives 0.
        File dir = Files.createTempDirectory("size").toFile();
        File sub = new File(dir, "sub");
        assertTrue(new File(sub, "empty").mkdirs());
        Files.write(new File(dir, "a").toPath(), new byte[100]);
        File b = new File(sub, "b");
        Files.write(b.toPath(), new byte[250]);
        assertEquals(350, NormalUtils.getFolderSize(dir));
        assertEquals(250, NormalUtils.getFolderSize(b));
        assertEquals(0, NormalUtils.getFolderSize(new File(dir, "none")));
    }
}
