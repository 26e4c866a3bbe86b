/*
 * Robolectric tests of the data tab's option list and its rating gate, each starting MainActivity
 * through DataTab.main. One test walks the gate to its end: a gated tap shows the unlock prompt,
 * the encourage button opens the store page, and after pause and resume the same tap launches
 * TeamRankingActivity. The other seeds a new flag, then checks that a tap clears it, that refusing
 * keeps the gate, and that an ungated item opens at once. The static new-flag map is shared state
 * and is cleared after each test.
 */
package net.cybelia.nba.live.data;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.TeamRankingActivity;
import net.cybelia.nba.live.app.ItemAdapter;
import net.cybelia.nba.live.fragment.OptionFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 数据页（OptionFragment + data_options.xml）：选项列表、评分门槛、“新”标记。
 */
@RunWith(RobolectricTestRunner.class)
public class OptionFragmentTest {

    @After
    public void tearDown() {
        OptionFragment.mHashMapOfNew.clear();
    }

    /** 数据页列出选项；受限项先弹评分提示，好评（去应用市场后回来）后才打开 */
    @Test
    public void dataTabListAndRatingGate() throws Exception {
        ActivityController<MainActivity> controller = DataTab.main();
        MainActivity main = controller.get();
        ListView list = DataTab.list(main);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        // 24 options; positions 0, 2 and 23 check the first entry, an early one and the last.
        assertEquals(24, adapter.getCount());
        assertEquals("比赛查询", adapter.get(0).getName());
        assertEquals("东西部排名", adapter.get(2).getName());
        assertEquals("球员罚球命中率榜", adapter.get(23).getName());

        DataTab.tap(list, R.id.id_team_conference);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(main.getString(R.string.unlock_new_function_message), message(prompt));
        // While the prompt is showing, nothing has been launched.
        assertNull(shadowOf(main).getNextStartedActivity());

        // “鼓励一下”打开应用市场；离开（暂停）后门槛解除
        prompt.findViewById(R.id.button2).performClick();
        // The store link carries the app's package name.
        assertEquals("market://details?id=net.cybelia.nba.live", shadowOf(main).getNextStartedActivity().getDataString());
        controller.pause().resume();

        DataTab.tap(list, R.id.id_team_conference);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamRankingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("东西部排名", intent.getStringExtra("extra_title"));
        // The conference item sends false and the division item sends true, so TeamRankingActivity
        // can tell the two apart.
        assertFalse(intent.getBooleanExtra("extra_division", true));
    }

    /** 规则：“新”标记点一下就清除（即使被门槛挡住）；拒绝后仍受限；不在受限表的项直接打开 */
    @Test
    public void newFlagsAndGateRules() throws Exception {
        // Seeded before the tab is built, so the list renders with the mark.
        OptionFragment.mHashMapOfNew.put(R.id.id_points_top, true);
        ActivityController<MainActivity> controller = DataTab.main();
        MainActivity main = controller.get();
        ListView list = DataTab.list(main);
        assertTrue(hasNewMark(list, R.id.id_points_top));
        assertFalse(hasNewMark(list, R.id.id_points_top2));

        DataTab.tap(list, R.id.id_points_top);
        // The tap itself clears the flag, even though the gate then blocks opening.
        assertFalse(hasNewMark(list, R.id.id_points_top));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.refuse_label), ((TextView) prompt.findViewById(R.id.button1)).getText().toString());
        prompt.findViewById(R.id.button1).performClick();
        controller.pause().resume();
        // Refusing, then leaving and coming back, does not lift the gate.
        assertNull(shadowOf(main).getNextStartedActivity());

        DataTab.tap(list, R.id.id_points_top);
        // A new prompt, not the old one, proves the gate fired again.
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        DataTab.tap(list, R.id.id_team_division);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        // id_team_division opens without any prompt because it is not gated.
        assertTrue(intent.getBooleanExtra("extra_division", false));
    }

    private static boolean hasNewMark(ListView list, int itemId) {
        TextView text = list.getAdapter().getView(DataTab.position(list, itemId), null, list).findViewById(R.id.text1);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is where the mark
        // appears.
        return text.getCompoundDrawables()[2] != null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
    }
}
