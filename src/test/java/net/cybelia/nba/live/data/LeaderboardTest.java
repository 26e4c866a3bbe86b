/*
 * Robolectric tests that open each leaderboard as a user would, through DataTab. They check the
 * title, header, first rows, highlighted column and paging, then percentage formatting, then the
 * empty-state texts when requests fail or the network is off. Row lists join the left and right
 * tables inside the first child of groupData, so index 0 is always the header. The two paging
 * tests use native graphics, so row heights come from real text measurement for the alignment
 * check.
 */
package net.cybelia.nba.live.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.PlayerDataActivity;
import net.cybelia.nba.live.activity.RecentScheduleActivity;
import net.cybelia.nba.live.activity.TeamDataActivity;
import net.cybelia.nba.live.activity.TeamRankingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 球队、球员数据榜（列、突出列、每页 20 行与“加载更多”），以及百分比列和出错时的提示。
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @After
    public void tearDown() throws Exception {
        // errorPaths points the server address at a dead port; restarting TestHost after each test
        // restores the local server address and clears online.config for the next test.
        TestHost.start();
    }

    /** 球队得分榜，30 队分两页；真实字体下左右两表逐行对齐 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teamLeaderboard() throws Exception {
        Activity a = board(TeamDataActivity.class, R.id.id_points_top);
        assertEquals("球队得分榜", DataTab.text(a, R.id.textTitle));
        List<String> rows = rows(a);
        // Counts include the header: 20 rows on the first page, then 31 after one click, which is
        // the header plus all 30 teams, and the button hides.
        assertEquals(20, rows.size());
        assertEquals("排名 球队 场次 胜 负 胜率 得分", rows.get(0));
        assertEquals("1 雄鹿 82 20 62 24.4% 120.8", rows.get(1));
        assertHighlight(a, R.id.text6, R.id.text1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLoadMore).getVisibility());

        a.findViewById(R.id.btnLoadMore).performClick();
        assertEquals(31, rows(a).size());
        assertEquals(View.GONE, a.findViewById(R.id.btnLoadMore).getVisibility());
        aligned(a);
    }

    /** 球员得分榜，45 人分三页，翻完后再点不加行；真实字体下左右两表逐行对齐 */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerLeaderboard() throws Exception {
        Activity a = board(PlayerDataActivity.class, R.id.id_points_top2);
        assertEquals("球员得分榜", DataTab.text(a, R.id.textTitle));
        List<String> rows = rows(a);
        assertEquals(20, rows.size());
        assertEquals("排名 球员 场次 首发 时间 场均得分", rows.get(0));
        assertEquals("1 库里 80 79 29.7 27.9", rows.get(1));
        // Equal averages of 27.9 share rank 1.
        assertEquals("1 塔图姆 65 63 29.5 27.9", rows.get(2));
        assertHighlight(a, R.id.text4, R.id.text1);

        View more = a.findViewById(R.id.btnLoadMore);
        more.performClick();
        // The second page brings 40 rows and the third reaches 46, the header plus 45 players. The
        // extra click made after the last page must add nothing.
        assertEquals(40, rows(a).size());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        more.performClick();
        assertEquals(46, rows(a).size());
        assertEquals(View.GONE, more.getVisibility());
        aligned(a);
    }

    /** 规则：命中率、胜率列把小数显示成百分数（球队、球员各自的代码） */
    @Test
    public void percentColumns() throws Exception {
        Intent[] intents = DataTab.open(R.id.id_three_points_pct_top, R.id.id_free_throws_pct_top2);
        Activity team = DataTab.start(TeamDataActivity.class, intents[0], x -> x.findViewById(R.id.groupLeft) != null);
        Activity player = DataTab.start(PlayerDataActivity.class, intents[1], x -> x.findViewById(R.id.groupLeft) != null);
        assertEquals("排名 球队 场次 胜 负 胜率 三分 三分命中率", rows(team).get(0));
        // Percent cells show the ratio times 100 with one decimal: 68 wins in 82 games is 0.829,
        // shown as 82.9%.
        assertEquals("1 爵士 82 68 14 82.9% 15.5-39.9 38.8%", rows(team).get(1));
        assertEquals("排名 球员 场次 首发 时间 罚球 罚球命中率", rows(player).get(0));
        assertEquals("1 亚历山大 75 73 34.0 7.6-8.3 91.6%", rows(player).get(1));
    }

    /** 规则：请求失败时显示“暂无数据”/“当天没有比赛”，战绩页不出表；断网时各页显示“网络未连接” */
    @Test
    public void errorPaths() throws Exception {
        // All four intents are collected while the real server still answers, before the address
        // is broken.
        Intent[] intents = DataTab.open(R.id.id_points_top, R.id.id_points_top2, R.id.id_recent_game, R.id.id_team_conference);
        // No test server listens on loopback port 1, so every request made after this fails.
        System.setProperty("net.cybelia.nba.live.server", "http://127.0.0.1:1");
        assertEquals("暂无数据", empty(TeamDataActivity.class, intents[0]));
        assertEquals("暂无数据", empty(PlayerDataActivity.class, intents[1]));
        assertEquals("当天没有比赛", empty(RecentScheduleActivity.class, intents[2]));
        TeamRankingActivity ranking = DataTab.start(TeamRankingActivity.class, intents[3],
                x -> x.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(0, ((ViewGroup) ranking.findViewById(R.id.groupData)).getChildCount());

        // Going offline overrides the failure texts: the same four pages now all show the network
        // message.
        DataTab.offline();
        String noNetwork = "网络未连接，请检查网络";
        assertEquals(noNetwork, empty(TeamDataActivity.class, intents[0]));
        assertEquals(noNetwork, empty(PlayerDataActivity.class, intents[1]));
        assertEquals(noNetwork, empty(RecentScheduleActivity.class, intents[2]));
        assertEquals(noNetwork, empty(TeamRankingActivity.class, intents[3]));
    }

    private static <T extends Activity> Activity board(Class<T> type, int itemId) throws Exception {
        return DataTab.start(type, DataTab.open(itemId)[0], x -> x.findViewById(R.id.groupLeft) != null);
    }

    private static List<String> rows(Activity a) {
        // The first child of groupData holds the groupLeft and groupRight tables that DataTab.rows
        // pairs.
        return DataTab.rows(((ViewGroup) a.findViewById(R.id.groupData)).getChildAt(0), R.id.groupRight);
    }

    private static void aligned(Activity a) throws Exception {
        DataTab.assertRowsAligned(((ViewGroup) a.findViewById(R.id.groupData)).getChildAt(0), R.id.groupRight);
    }

    /** 第一行数据里突出列用标题底色，别的列白底 */
    private static void assertHighlight(Activity a, int highlighted, int plain) {
        // Child 1 skips the header row of the right table.
        View row = ((ViewGroup) a.findViewById(R.id.groupRight)).getChildAt(1);
        assertEquals(a.getColor(R.color.table_title_background_color), ((ColorDrawable) row.findViewById(highlighted).getBackground()).getColor());
        assertEquals(a.getColor(R.color.white), ((ColorDrawable) row.findViewById(plain).getBackground()).getColor());
    }

    private static <T extends Activity> String empty(Class<T> type, Intent intent) throws Exception {
        // Waits until the empty-state view is visible and has text, then returns that text.
        return DataTab.text(DataTab.start(type, intent, x -> DataTab.text(x, R.id.textEmpty).length() > 0), R.id.textEmpty);
    }
}
