/*
 * Exercises the match details screen from two entry points. One is a tap on the first row of the
 * match tab; the other is MatchDetailsActivity.open on a plain activity, with a match taken from
 * NBAUtils.getMatchListByDate. Both paths take the intent the source activity started and build
 * the details activity from it. rows flattens a table's children into space-joined text, and
 * visible encodes the battle, stats and live buttons as a three-character 0/1 string. opens clicks
 * a button and checks the browser intent it starts.
 */
package net.cybelia.nba.live.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.MatchDetailsActivity;
import net.cybelia.nba.live.data.MatchList;
import net.cybelia.nba.live.util.NBAUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 比赛详情：球队、战绩、比分、各节（含加时）、数据王，战报/统计/直播按钮打开内置浏览器。 */
public class MatchDetailsTest extends MainBase {

    /**
     * Builds the details activity from the recorded intent, so it receives the same extras that
     * the app put in.
     */
    private static MatchDetailsActivity details(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup().get();
    }

    /** 用应用自己的 open(...) 打开 2026-06-14 的第 index 场比赛 */
    private static MatchDetailsActivity details(int index) {
        // A bare Activity is enough as the launcher; its shadow records the intent that open
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MatchList.Match match = NBAUtils.getMatchListByDate(host, "2026-06-14").get(index);
        MatchDetailsActivity.open(host, match);
        return details(host);
    }

    private static List<String> rows(Activity activity, int tableId) {
        ViewGroup table = activity.findViewById(tableId);
        List<String> rows = new ArrayList<String>();
        // A hidden table yields an empty list rather than its stale children.
        if (table.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < table.getChildCount(); i++) {
                rows.add(String.join(" ", TestHost.texts(table.getChildAt(i))));
            }
        }
        return rows;
    }

    private static String visible(Activity activity) {
        String result = "";
        for (int id : new int[]{R.id.btnBattle, R.id.btnStats, R.id.btnLive}) {
            // For example "101" means the battle and live buttons show and the stats button is
            // hidden.
            result += activity.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return result;
    }

    private static void opens(MatchDetailsActivity details, int button, String title, String url) {
        details.findViewById(button).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("extra_title"));
        assertEquals(url, intent.getStringExtra("extra_url"));
    }

    @Test
    public void doubleOvertimeGameFromTheMatchTab() throws Exception {
        MainActivity main = main();
        View root = matchView(main);
        matches(root);
        ListView list = root.findViewById(R.id.listMatch);
        // The first row on the default day is the game that went to two overtimes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MatchDetailsActivity details = details(main);

        assertEquals(Arrays.asList("热火", "48胜34负", "124", "季后赛", "已结束", "126", "湖人", "56胜26负"),
                TestHost.texts(details.findViewById(R.id.groupTeamScore)));
        // Six rows, four quarters plus two overtime periods, each reading left score, period
        // label, right score.
        assertEquals(Arrays.asList("22 第1节 30", "24 第2节 32", "33 第3节 23", "32 第4节 26", "6 加时1 6", "7 加时2 9"),
                rows(details, R.id.groupScoreDetails));
        assertEquals(Arrays.asList("巴特勒 41 得分 詹姆斯 26", "阿德巴约 9 篮板 詹姆斯 7", "阿德巴约 6 助攻 詹姆斯 6"),
                rows(details, R.id.groupAllTheBest));

        assertEquals("111", visible(details));
        opens(details, R.id.btnBattle, "战报", "https://nba.example.com/news/2026061401.html");
        opens(details, R.id.btnStats, "统计", "https://slamdunk.sports.sina.cn/nano/game?matchid=2026061401");
        opens(details, R.id.btnLive, "直播", "https://sports.sina.cn/slamdunk/live.shtml?match_id=2026061401");
    }

    /** 不足四节仍列四节（缺的为 "- -"）；未开赛无数据王表；按钮由 match_detail_button_state 的位和渠道决定 */
    @Test
    public void periodRowsAndButtonBits() throws Exception {
        // Five is 101 in binary and two is 010, matching the strings visible returns below.
        online("{\"match_detail_button_state\": \"5\"}");
        // Index 2 on the default day is in the third quarter, so the fourth row shows only
        // placeholders.
        MatchDetailsActivity live = details(2);
        assertEquals(Arrays.asList("28 第1节 33", "26 第2节 34", "10 第3节 10", "- - 第4节 - -"), rows(live, R.id.groupScoreDetails));
        assertEquals("101", visible(live));

        online("{\"match_detail_button_state\": \"2\"}");
        // Index 4 has not started: all four periods are placeholders and the best-player section
        // is gone.
        MatchDetailsActivity scheduled = details(4);
        assertEquals(Arrays.asList("- - 第1节 - -", "- - 第2节 - -", "- - 第3节 - -", "- - 第4节 - -"), rows(scheduled, R.id.groupScoreDetails));
        assertEquals(View.GONE, scheduled.findViewById(R.id.textAllTheBest).getVisibility());
        assertEquals("010", visible(scheduled));

        // 屏蔽广告的渠道不显示这些按钮
        online("{\"block_ads28\": \"cybelia\"}");
        // Index 0 showed all three buttons in the first test without online parameters, so the
        // all-zero result here comes from the channel setting.
        assertEquals("000", visible(details(0)));
    }
}
