/*
 * Drives a full cold start under Robolectric with native graphics. Once the local data server is
 * up, the privacy dialog of LoadingActivity is accepted and the intent it fires is captured. That
 * intent then builds MainActivity. When the match list has rows, the visible texts are printed and
 * the window is drawn into a PNG. Each step waits on the one before it by idling the main looper.
 */
package net.cybelia.nba.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import net.cybelia.nba.live.activity.LoadingActivity;
import net.cybelia.nba.live.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: LoadingActivity, the privacy agreement, then MainActivity; prints
 * the texts on screen and saves target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.start();
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.button2).performClick();
        // peek leaves the intent queued, so the next line can take it.
        TestHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent intent = shadowOf(loading).getNextStartedActivity();
        // Building from the captured intent gives MainActivity whatever extras LoadingActivity put
        // in it.
        final Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final View root = main.getWindow().getDecorView();
        // Rows appear only after the server's data arrives; without this wait the dump and
        // screenshot would show an empty list.
        TestHost.waitFor(() -> {
            ListView list = root.findViewById(R.id.listMatch);
            return list != null && list.getChildCount() > 0;
        });
        for (String text : TestHost.texts(root)) {
            System.out.println(text);
        }
        // The size is read after setup has laid out the window. Native graphics mode lets draw
        // produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }
}
