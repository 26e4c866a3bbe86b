/*
 * Drives app start-up under Robolectric: on first run LoadingActivity shows a privacy dialog,
 * agreeing stores the choice and starts MainActivity, and refusing finishes without starting
 * anything. follow turns the Intent LoadingActivity fired into a set-up MainActivity, and flagged
 * reads the private mNew field of the news tab button to see the "new" mark. Stored settings are
 * read and written through config() and online switches through online(), both from MainBase.
 */
package net.cybelia.nba.live.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.LoadingActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.fragment.OptionFragment;
import net.cybelia.nba.live.view.FlagRadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 启动：LoadingActivity、首次运行的隐私政策、进入带标签的 MainActivity、新闻标签与“新”标记。 */
public class StartTest extends MainBase {

    /** 走完 LoadingActivity，返回它启动的 MainActivity */
    private static MainActivity follow(final LoadingActivity loading) throws Exception {
        // waitFor polls until LoadingActivity has recorded a started Intent; taking it before then
        // would return null.
        TestHost.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent intent = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The recorded Intent is replayed into a freshly built MainActivity so whatever extras
        // LoadingActivity put in it reach the screen under test.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static boolean flagged(MainActivity main) throws Exception {
        // mNew has no accessor, so it is read by reflection; renaming the field breaks this helper
        // at run time, not at compile time.
        Field field = FlagRadioButton.class.getDeclaredField("mNew");
        field.setAccessible(true);
        return field.getBoolean(main.findViewById(R.id.btnNews));
    }

    @Test
    public void firstRunAgreeOpensMainWithTabsAndNewsFlag() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // In the privacy dialog button2 is the agree button and button1, used by
        // refusingClosesTheApp, the refuse button.
        assertEquals("同意", ((android.widget.TextView) privacy.findViewById(R.id.button2)).getText().toString());
        privacy.findViewById(R.id.button2).performClick();
        assertTrue(config().getAgreePrivacyPolicy());

        MainActivity main = follow(loading);
        View tabs = main.findViewById(R.id.groupTabs);
        // With news allowed there are four tabs, in this order.
        assertEquals(Arrays.asList("比赛", "数据", "新闻", "更多"), TestHost.texts(tabs));
        // 没看过新闻：最新一条可见新闻使新闻标签带“新”标记；切到新闻标签后清除
        assertTrue(flagged(main));
        main.findViewById(R.id.btnNews).performClick();
        assertFalse(flagged(main));
        // Opening the news tab clears the stored news-updated flag as well as the mark on the
        // button.
        assertFalse(config().getUpdatedOfNews());
    }

    @Test
    public void refusingClosesTheApp() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse(config().getAgreePrivacyPolicy());
    }

    @Test
    public void channelBlockingNewsHidesTheTabAndSeenNewsHasNoFlag() throws Exception {
        // Agreement is stored first so LoadingActivity skips the privacy dialog, which the null
        // check of the latest dialog confirms.
        config().setAgreePrivacyPolicy(true);
        // 最新的可见新闻已看过（更晚的几条 visibility=0，不算）
        config().setNewsUpdated("n01x7c3e9f");
        // Naming the manifest channel in block_news turns news off: the news button is gone and
        // the remaining tabs close up.
        online("{\"block_news\": \"huawei,cybelia\"}");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity main = follow(loading);
        assertFalse(flagged(main));
        assertEquals(View.GONE, main.findViewById(R.id.btnNews).getVisibility());
        assertEquals(Arrays.asList("比赛", "数据", "更多"), TestHost.texts(main.findViewById(R.id.groupTabs)));
        // “更多”成了第三页
        main.findViewById(R.id.btnMore).performClick();
        ViewPager pager = main.findViewById(R.id.bodyPager);
        // With the news tab hidden, "more" sits at page index 2 instead of 3.
        assertEquals(2, pager.getCurrentItem());
        // Waits until the resumed fragment is the options page built from more_options, passed
        // under extra_option; the check stops at the first resumed fragment it finds, so any other
        // resumed fragment ahead of it makes that round fail.
        TestHost.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isResumed()) {
                    return f instanceof OptionFragment && f.getArguments().getInt("extra_option") == R.xml.more_options;
                }
            }
            return false;
        });
    }
}
