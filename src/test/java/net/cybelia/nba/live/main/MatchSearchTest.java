package net.cybelia.nba.live.main;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.MatchSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 比赛查询：标题栏的查询按钮打开 MatchSearchActivity，选一天列出当天的比赛。 */
public class MatchSearchTest extends MainBase {

    @Test
    public void matchesOfAPickedDay() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.btnSearch).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchSearchActivity.class.getName(), intent.getComponent().getClassName());
        MatchSearchActivity search = Robolectric.buildActivity(MatchSearchActivity.class, intent).setup().get();

        assertEquals(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString(), text(search.getWindow().getDecorView(), R.id.btnDate));
        View root = matchView(search);
        matches(root);
        assertEquals(View.GONE, root.findViewById(R.id.groupDate).getVisibility());

        search.findViewById(R.id.btnDate).performClick();
        pick(search, 2026, 6, 12);
        assertEquals("2026-06-12", text(search.getWindow().getDecorView(), R.id.btnDate));
        assertEquals(Arrays.asList("凯尔特人 110 季后赛 已结束 119 雷霆", "尼克斯 132 季后赛 已结束 130 掘金"), matches(root));
    }
}
