/*
 * Checks the match rules of NBAUtils: the score and status text of every match in a day's list,
 * the status text built from a single match's state, the logo drawable picked for a team id, and
 * how player names are shortened. Day lists come from getMatchListByDate, single matches are
 * parsed from small JSON objects by the status helper, and the context comes from app() inherited
 * from MainBase.
 */
package net.cybelia.nba.live.main;

import android.content.Context;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.data.MatchList;
import net.cybelia.nba.live.util.JsonUtils;
import net.cybelia.nba.live.util.NBAUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** NBAUtils 的比赛规则：比分与 "- -"、各状态的文字、队标回退、球员名缩写。 */
public class NBAUtilsMatchTest extends MainBase {

    /**
     * Parses a bare JSON object into a Match so getStatus can be checked on one field at a time,
     * apart from any listed match.
     */
    private static String status(String json) {
        return NBAUtils.getStatus(app(), JsonUtils.getInstance().toObject(json, MatchList.Match.class));
    }

    @Test
    public void scoresAndStatusOfEachMatch() {
        Context context = app();
        List<String> shown = new ArrayList<String>();
        for (MatchList.Match m : NBAUtils.getMatchListByDate(context, "2026-06-14")) {
            // Each line puts the team score text next to the raw score in parentheses: a match
            // that has not started shows "- -" while its raw score is 0.
            shown.add(m.getTeamName1() + " " + m.getTeamScore1() + "(" + m.getScore1() + ") " + m.getTeamScore2() + "(" + m.getScore2()
                    + ") " + m.getTeamName2() + " " + m.getGameType() + " " + NBAUtils.getStatus(context, m));
        }
        // A running match shows its quarter and clock, half time and a finished match have fixed
        // words, a future match shows its start time plus any broadcast channel, and postponed and
        // cancelled matches have their own words.
        assertEquals(Arrays.asList(
                "热火 124(124) 126(126) 湖人 季后赛 已结束",
                "骑士 101(101) 99(99) 太阳 季后赛 已结束",
                "76人 64(64) 77(77) 森林狼 季后赛 第3节 05:12",
                "魔术 55(55) 62(62) 独行侠 季后赛 中场休息",
                "老鹰 - -(0) - -(0) 马刺 季后赛 07:30 CCTV5",
                "公牛 - -(0) - -(0) 国王 季后赛 08:00",
                "篮网 - -(0) - -(0) 火箭 季后赛 延期",
                "奇才 - -(0) - -(0) 灰熊 季后赛 取消"), shown);
        // 月份从 1 起；多个转播频道以 "/" 连接
        assertEquals("08:00 CCTV5/腾讯体育/咪咕视频", NBAUtils.getStatus(context, NBAUtils.getMatchListByDate(context, 2026, 6, 16).get(0)));
        // An in-progress status gives a fixed text; an unknown status or an empty object gives an
        // empty string, not null.
        assertEquals("进行中", status("{\"status\": \"inprogress\", \"quarter\": \"2\"}"));
        assertEquals("", status("{\"status\": \"unknown\"}"));
        assertEquals("", status("{}"));

        // 当天没有比赛、请求失败：null
        assertNull(NBAUtils.getMatchListByDate(context, "2026-12-31"));
        // Points requests at a closed loopback port so the fetch fails; a failed request gives
        // null, the same result as a day without matches.
        System.setProperty("net.cybelia.nba.live.server", "http://127.0.0.1:1");
        assertNull(NBAUtils.getMatchListByDate(context, "2026-06-14"));
    }

    @Test
    public void teamLogoFallback() {
        String heat = "583ecea6-fb46-11e1-82cb-f4ce4684ea4c";
        assertEquals(R.drawable.heat_official, NBAUtils.getTeamLogoById(heat));
        assertEquals(R.drawable.default_logo, NBAUtils.getTeamLogoById("no-such-team"));
        assertEquals(R.drawable.default_logo, NBAUtils.getTeamLogoById(null));
        // mDisplayOfficialLogo is a static flag, so setting it false switches the same team id to
        // its variant drawable; the fallback checks above run while it is still on.
        BaseActivity.mDisplayOfficialLogo = false;
        assertEquals(R.drawable.heat_variant, NBAUtils.getTeamLogoById(heat));
    }

    @Test
    public void formatPlayerName() {
        // Trace: "Aa-Bb-Cc" (8 characters) keeps only the segment after the first hyphen, "Bb",
        // not the last one; "Aa-Bbb" (6 characters) and names without a hyphen stay whole;
        // "Abcdefg-", with nothing after its hyphen, stays whole; null comes back as null.
        assertEquals("Bbbbb", NBAUtils.formatPlayerName("Aaaa-Bbbbb"));
        assertEquals("Bb", NBAUtils.formatPlayerName("Aa-Bb-Cc"));
        assertEquals("Aa-Bbb", NBAUtils.formatPlayerName("Aa-Bbb"));
        assertEquals("Abcdefgh", NBAUtils.formatPlayerName("Abcdefgh"));
        assertEquals("Abcdefg-", NBAUtils.formatPlayerName("Abcdefg-"));
        assertNull(NBAUtils.formatPlayerName(null));
    }
}
