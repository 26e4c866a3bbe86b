/*
 * Opens the About screen's share dialog and checks its targets in adapter order, then the
 * ACTION_SEND intent a QQ pick starts, and that the dialog is removed afterwards. It then shows
 * that a target whose app cannot be resolved ends in a toast instead of a crash. shareApp calls
 * the activity's shareApp through More.call, finds the dialog fragment by its tag and returns the
 * grid once its adapter is set.
 */
package net.cybelia.nba.live.more;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** "Share app" through the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Fragment tag of the share dialog, used both to find it and to check that it is gone after a
     * pick.
     */
    private static final String TAG = "AboutActivity_share";

    private GridView shareApp(AboutActivity activity) throws Exception {
        More.call(activity, "shareApp");
        DialogFragment share = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        assertEquals("分享应用", ((TextView) share.getView().findViewById(R.id.dialogTitle)).getText().toString());
        final GridView grid = share.getView().findViewById(R.id.gridShare);
        // The grid's adapter is set after the dialog appears, so callers get the grid only once it
        // can be read.
        TestHost.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void shareAppTargetsIntentsAndFailure() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        GridView grid = shareApp(activity);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Building each cell with a null convertView reads the names without laying the grid
            // out.
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.textName);
            names.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("微信", "微博", "QQ空间", "QQ"), names);

        // Position 3 is "QQ" in the names just checked; the view is null and the id equals the
        // position.
        grid.performItemClick(null, 3, 3); // QQ
        More.idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("text/*", sent.getType());
        assertEquals("分享应用", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("推荐一个看NBA比分和数据的应用，下载地址：http://www.appsite.example/net.cybelia.nba.live.html",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // Picking a target must dismiss the share dialog, so its tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(TAG));

        // 没有安装微信：提示，不崩溃
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shareApp(activity).performItemClick(null, 0, 0);
        More.idle();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
