/*
 * Serves the app's blank PNG asset from a local HttpServer and checks PreviewImageActivity against
 * it: the picture is fetched, the save button writes the same bytes into the image folder and
 * passes the file to the media scanner, and the share button opens a dialog fragment titled with
 * the URL. The server counts requests so the test can wait for the fetch, and it is stopped in
 * finally even when an assertion fails.
 */
package net.cybelia.nba.live.more;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.PreviewImageActivity;
import net.cybelia.nba.live.util.NormalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.fragment.app.DialogFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Preview a picture, save it to the album, share it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageTest {

    @Test
    public void showSaveAndShare() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/assets/blank_picture.png"));
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            // Saving needs mounted external storage, so the state is set before the screen opens.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The requested name is "Photo.PNG", yet the saved file is matched by "_photo.png", so
            // the saved name is lower-cased and carries a prefix ending in an underscore.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/Photo.PNG";
            Activity host = More.host();
            PreviewImageActivity.open(host, url);
            PreviewImageActivity activity = More.started(host, PreviewImageActivity.class);
            // The first request counted marks the fetch as started; every request gets the asset
            // bytes.
            TestHost.waitFor(() -> requests.get() > 0); // Glide 取图显示

            View save = activity.findViewById(R.id.btnSave);
            assertEquals(View.VISIBLE, save.getVisibility());
            save.performClick();
            // Saving completes later, so the test polls until a toast appears.
            TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
            File[] saved = NormalUtils.getImageRoot().listFiles((dir, name) -> name.endsWith("_photo.png"));
            // Exactly one matching file is expected, so an earlier image of the same name left in
            // the folder would break the count.
            assertEquals(1, saved.length);
            assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

            activity.findViewById(R.id.btnShare).performClick();
            // The share dialog is shown through the fragment manager, so the main looper is
            // drained before it is looked up by tag.
            More.idle();
            DialogFragment share = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("PreviewImageActivity_share");
            assertEquals(url, ((TextView) share.getView().findViewById(R.id.dialogTitle)).getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
