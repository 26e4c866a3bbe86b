/*
 * Opens match search through the main screen's search button and builds the activity from the
 * started intent. It checks that the date button shows today and that the embedded match view
 * hides its own date bar. Picking a day through that button reloads the list. Native graphics mode
 * gives real text measurement, so a row with three broadcast channels can be laid out to check how
 * the status wraps and where the team logos sit.
 */
package net.cybelia.nba.live.main;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.MatchSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 比赛查询：标题栏的查询按钮打开 MatchSearchActivity，选一天列出当天的比赛；真实字体下检查一行的排版。 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchSearchTest extends MainBase {

    @Test
    public void matchesOfAPickedDay() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.btnSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchSearchActivity.class.getName(), intent.getComponent().getClassName());
        MatchSearchActivity search = Robolectric.buildActivity(MatchSearchActivity.class, intent).setup().get();

        // The date button starts on today in year-month-day form.
        assertEquals(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString(), text(search.getWindow().getDecorView(), R.id.btnDate));
        View root = matchView(search);
        matches(root);
        // The embedded match view hides its own date bar; the day is chosen with the activity's
        // date button instead.
        assertEquals(View.GONE, root.findViewById(R.id.groupDate).getVisibility());

        search.findViewById(R.id.btnDate).performClick();
        pick(search, 2026, 6, 12);
        assertEquals("2026-06-12", text(search.getWindow().getDecorView(), R.id.btnDate));
        assertEquals(Arrays.asList("凯尔特人 110 季后赛 已结束 119 雷霆", "尼克斯 132 季后赛 已结束 130 掘金"), matches(root));

        // 三个转播频道的未开赛比赛：状态在中间一栏内折行，两队的队标完整、队名一行
        search.findViewById(R.id.btnDate).performClick();
        pick(search, 2026, 6, 16);
        assertEquals(Arrays.asList("雷霆 - - 总决赛 08:00 CCTV5/腾讯体育/咪咕视频 - - 凯尔特人"), matches(root));
        ListView list = root.findViewById(R.id.listMatch);
        View row = list.getAdapter().getView(0, null, list);
        // A row from getView is not attached, so it is measured at the list's exact width with
        // free height and laid out before line counts and positions mean anything.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // The long channel list must wrap inside the status column while each team name stays on
        // one line.
        assertTrue(((TextView) row.findViewById(R.id.textStatus)).getLineCount() > 1);
        for (int id : new int[] {R.id.textTeam1, R.id.textTeam2}) {
            assertEquals(1, ((TextView) row.findViewById(id)).getLineCount());
        }
        for (int id : new int[] {R.id.imageTeam1, R.id.imageTeam2}) {
            View logo = row.findViewById(id);
            // Each logo lies fully within its parent's width, so neither is clipped.
            assertTrue(logo.getLeft() >= 0 && logo.getRight() <= ((View) logo.getParent()).getWidth());
        }
    }
}
