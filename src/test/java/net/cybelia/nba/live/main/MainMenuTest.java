/*
 * Checks the main menu popup and the back key. tapMenu opens the popup, records every item title,
 * clicks one item and idles the looper so the click runs and the popup closes. Each test then
 * reads the intent or fragment that click produced. The back-key tests set this version's start
 * time in the configuration, which decides between the exit toast and a one-time rating dialog.
 */
package net.cybelia.nba.live.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.SettingsActivity;
import net.cybelia.nba.live.fragment.ShareFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主菜单（好评、反馈、分享应用、设置）与返回键（再按一次退出、安装 48 小时后的评分提示）。 */
public class MainMenuTest extends MainBase {

    /**
     * The store link for the app's package, expected from both the first menu item and the rating
     * dialog.
     */
    private static final String MARKET = "market://details?id=net.cybelia.nba.live";

    /** 打开菜单，点第 position 项，返回菜单各项的标题 */
    private static List<String> tapMenu(MainActivity main, int position) {
        main.findViewById(R.id.btnMenu).performClick();
        // The latest popup recorded by the shadow application is the menu the button just opened.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listMenu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.join(" ", TestHost.texts(list.getAdapter().getView(i, null, list))));
        }
        // Passing the adapter's item id gives the click listener the same arguments a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        return titles;
    }

    @Test
    public void menuItems() {
        MainActivity main = main();
        assertEquals(Arrays.asList("给个好评", "意见反馈", "分享应用", "设置"), tapMenu(main, 0));
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());

        tapMenu(main, 1);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("意见反馈", feedback.getStringExtra("extra_title"));
        assertEquals("https://www.wjx.cn/vm/nbalive.aspx", feedback.getStringExtra("extra_url"));

        tapMenu(main, 2);
        // Sharing adds a ShareFragment under this tag instead of starting an activity.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MainActivity_share") instanceof ShareFragment);

        tapMenu(main, 3);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = main();
        // The first press only shows the toast and leaves the activity running; the second press
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** 本版本首次启动 48 小时后，返回键先请用户评分（一次）；不到 48 小时直接提示退出 */
    @Test
    public void ratingPromptAfter48Hours() {
        long hour = 60 * 60 * 1000L;
        // Forty-seven hours is under the 48-hour threshold, so back goes straight to the exit
        // toast and no dialog appears.
        config().setStartAppVersionTime(System.currentTimeMillis() - 47 * hour);
        main().onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Clearing toasts makes the count below reflect only this second activity.
        ShadowToast.reset();
        config().setStartAppVersionTime(System.currentTimeMillis() - 49 * hour);
        MainActivity main = main();
        main.onBackPressed();
        // No toast at all: the rating dialog takes the place of the exit toast.
        assertEquals(0, ShadowToast.shownToastCount());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("温馨提示", "喜欢这个应用吗？给个好评鼓励一下吧！", "我要吐槽", "鼓励一下"),
                TestHost.texts(rating.getWindow().getDecorView()));
        // button2 opens the store page and records the like flag for this version in the
        // configuration.
        rating.findViewById(R.id.button2).performClick();
        assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(config().getLikeAppOfVersion());

        // With the like flag set, the prompt is not shown again and back returns to the exit
        // toast.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }
}
