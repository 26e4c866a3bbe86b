/*
 * Tests the block-ads dialog that MainActivity opens, paid for with PointsManager points.
 * setPoints writes the private balance by reflection, openOptions builds MainActivity and invokes
 * the protected displayBlockAdsOptionsDialog through More.call, and tearDown puts the balance and
 * the static mDisplayAds back, since a singleton and a static field outlive a single test. One
 * test follows the not-enough-points path to MyAppsActivity, the other buys the permanent block.
 */
package net.cybelia.nba.live.more;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.MyAppsActivity;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.util.PointsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Block ads with points, and my apps (where "not enough points" leads). */
@RunWith(RobolectricTestRunner.class)
public class BlockAdsTest {

    /**
     * Set by openOptions; tests use it as the host of follow-up activities and to reach its views.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() throws Exception {
        setPoints(0f);
        BaseActivity.mDisplayAds = true;
    }

    /** 积分服务的余额只能在测试里改 */
    private static void setPoints(float points) throws Exception {
        // The field is a float, so setFloat is needed; changing its type breaks this at run time.
        Field field = PointsManager.class.getDeclaredField("mPoints");
        field.setAccessible(true);
        field.setFloat(PointsManager.getInstance(), points);
    }

    private Dialog openOptions() throws Exception {
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        More.call(mMain, "displayBlockAdsOptionsDialog");
        return More.dialog();
    }

    @Test
    public void notEnoughPointsOpensMyApps() throws Exception {
        Dialog options = openOptions();
        // The balance is printed as a float, so zero reads 0.0.
        assertEquals("屏蔽广告（当前积分：0.0）", ((TextView) options.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals(Arrays.asList("本次屏蔽广告（1积分）", "永久屏蔽广告（6000积分）", "如何获得积分"), More.items(options));
        // Picking the 1-point item with a 0.0 balance leaves ads on, toasts the balance and asks
        // whether to get points.
        More.pick(options, 0);
        assertTrue(BaseActivity.mDisplayAds);
        assertEquals("我的积分：0.0", ShadowToast.getTextOfLatestToast());
        Dialog error = More.dialog();
        assertEquals("积分不足，去获取积分吗？", ((TextView) error.findViewById(R.id.dialogMessage)).getText().toString());
        // Confirming starts MyAppsActivity from mMain.
        error.findViewById(R.id.button2).performClick(); // 确定

        MyAppsActivity apps = More.started(mMain, MyAppsActivity.class);
        assertEquals("精品应用", ((TextView) apps.findViewById(R.id.textTitle)).getText().toString());
        // The web view loads APPS_URL as soon as the screen is created.
        assertEquals(MyAppsActivity.APPS_URL, shadowOf((WebView) apps.findViewById(R.id.webContent)).getLastLoadedUrl());
    }

    @Test
    public void paidPermanentBlockHidesAdsAndIsStored() throws Exception {
        // 6000 equals the price of the permanent block in the list, so the balance ends at 0.0.
        setPoints(6000f);
        Dialog options = openOptions();
        View ads = mMain.findViewById(R.id.adsContainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("屏蔽广告（当前积分：6000.0）", ((TextView) options.findViewById(R.id.dialogTitle)).getText().toString());
        More.pick(options, 1);
        assertTrue(ShadowToast.showedToast("屏蔽成功，消耗6000积分"));
        assertEquals("我的积分：0.0", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseActivity.mDisplayAds);
        // The permanent block clears the static flag, hides the ads container of the open activity
        // and stores the choice in Configuration, and the points service is charged in full.
        assertEquals(View.GONE, ads.getVisibility());
        assertFalse(Configuration.getInstance(mMain).getAlwaysDisplayAds());
        assertEquals(0f, PointsManager.getInstance().queryPoints(), 0f);
    }
}
