/*
 * Drives the settings screen from a host activity and checks what each row does. The cache size
 * row shows a file written into Glide's photo cache before the screen opens. The personalized-ads
 * toggle is saved in Configuration. The refresh-interval dialog stores the picked position and
 * sends a broadcast. Cache clearing needs a confirmation and ends with a toast. The update check
 * answers with a toast, and the About row opens AboutActivity. refreshBroadcasts reads back the
 * broadcasts the application recorded during the interval picks.
 */
package net.cybelia.nba.live.more;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.AboutActivity;
import net.cybelia.nba.live.activity.SettingsActivity;
import net.cybelia.nba.live.config.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Broadcast action sent when a refresh interval is picked; refreshBroadcasts keeps only
     * intents with this action.
     */
    private static final String ACTION = "net.cybelia.nba.live.action.ACTION_MATCH_REFRESH_STATUS";

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreen() throws Exception {
        Glide.tearDown(); // Glide 单例留着上个测试的缓存目录
        // Writing exactly 3000 bytes gives the size row a known value to reach, and a file whose
        // deletion proves the cache was cleared.
        File cached = new File(Glide.getPhotoCacheDir(mApp), "picture.0");
        Files.write(cached.toPath(), new byte[3000]);
        Activity host = More.host();
        SettingsActivity.open(host);
        SettingsActivity activity = More.started(host, SettingsActivity.class);
        Configuration config = Configuration.getInstance(activity);
        final TextView cacheSize = activity.findViewById(R.id.textCacheSize);
        // The size is filled in after the screen starts, so this polls until the text equals
        // Formatter's rendering of 3000 bytes.
        TestHost.waitFor(() -> Formatter.formatFileSize(mApp, 3000).equals(cacheSize.getText().toString()));
        List<String> texts = TestHost.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("设置", "当前版本：1.0", "1分钟")));

        // 个性化广告：默认开，点一下关并保存
        CheckBox personalized = activity.findViewById(R.id.checkPersonalizedAds);
        assertTrue(personalized.isChecked());
        // The click goes to the row group, not the CheckBox itself; the row must toggle the box
        // and write the new value into Configuration.
        activity.findViewById(R.id.groupPersonalizedAds).performClick();
        assertFalse(personalized.isChecked());
        assertFalse(config.getPersonalizedAds());

        // 刷新间隔：选“关闭”广播 false，选“20秒”广播 true，位置保存
        activity.findViewById(R.id.groupMatchRefreshInterval).performClick();
        More.pick(More.dialog(), 0);
        assertEquals(0, config.getMatchRefreshIntervalPosition());
        activity.findViewById(R.id.groupMatchRefreshInterval).performClick();
        More.pick(More.dialog(), 2);
        // refreshBroadcasts keeps send order, so [false, true] also shows that each pick sent
        // exactly one broadcast.
        assertEquals(Arrays.asList(false, true), refreshBroadcasts());
        assertEquals(2, config.getMatchRefreshIntervalPosition());
        assertEquals("20秒", ((TextView) activity.findViewById(R.id.textMatchRefreshInterval)).getText().toString());

        // 清除缓存：确认后文件删除，显示 0
        activity.findViewById(R.id.groupClearCache).performClick();
        Dialog confirm = More.dialog();
        // button2 is the confirming button of the clear-cache dialog; the deletion starts only
        // after it is clicked.
        confirm.findViewById(R.id.button2).performClick();
        // Clearing completes later, so the test waits for the toast before it checks the size text
        // and the file.
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(Formatter.formatFileSize(mApp, 0), cacheSize.getText().toString());
        assertFalse(cached.exists());

        activity.findViewById(R.id.groupCheckUpdate).performClick();
        // The update check shows its toast at once, so the toast is read right after the click
        // without waiting.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.groupAbout).performClick();
        // Only the class name of the next started intent is compared; no activity is actually
        // launched.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Maps each matching broadcast's extra_refresh to a Boolean in send order; a missing extra
     * counts as false.
     */
    private List<Boolean> refreshBroadcasts() {
        List<Boolean> list = new ArrayList<Boolean>();
        for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction())) {
                list.add(intent.getBooleanExtra("extra_refresh", false) ? Boolean.TRUE : Boolean.FALSE);
            }
        }
        return list;
    }
}
