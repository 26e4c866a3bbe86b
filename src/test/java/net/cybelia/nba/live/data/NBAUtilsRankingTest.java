/*
 * Runs the conference and division standings of NBAUtils against a small in-process HTTP server
 * whose replies each test sets in ANSWERS, keyed by the request's a parameter. Each divisions call
 * writes a team_division_ranking mode into a temporary online config. It then reads
 * getTeamDivision and flattens the result to one string of division names, ranks, team names and,
 * optionally, games behind. setUp points the app at this server and empties the answers; tearDown
 * restores the settings from TestHost.
 */
package net.cybelia.nba.live.data;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.util.NBAUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NBAUtils 战绩的规则：team_division_ranking 的四种模式、按胜率排序与胜场差、名次重排，
 * 以及东西部战绩在空回答和请求失败时。数据接口的服务器只会给出已排好序的战绩，
 * 所以这里用一个按 a 参数回答给定 JSON 的小服务器（没有给定的回答 500）。
 */
@RunWith(RobolectricTestRunner.class)
public class NBAUtilsRankingTest {

    private static final String MIA = "583ecea6-fb46-11e1-82cb-f4ce4684ea4c"; // 热火，内置东南赛区
    private static final String CHA = "583ec97e-fb46-11e1-82cb-f4ce4684ea4c"; // 黄蜂，内置东南赛区
    private static final String BOS = "583eccfa-fb46-11e1-82cb-f4ce4684ea4c"; // 凯尔特人，内置大西洋赛区

    /**
     * Static and shared by all tests, hence the clear in setUp. A query with no matching key gets
     * a 500 reply.
     */
    private static final Map<String, String> ANSWERS = new HashMap<String, String>();
    /**
     * Created once and kept for the whole JVM, so later tests reuse its port.
     */
    private static HttpServer sServer;

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                // Takes everything after the last "a=", so a must be the final parameter:
                // "x=1&a=division" looks up "division".
                String body = ANSWERS.get(query.substring(query.lastIndexOf("a=") + 2));
                byte[] bytes = (body == null ? "failed" : body).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            sServer.start();
        }
        System.setProperty("net.cybelia.nba.live.server", "http://127.0.0.1:" + sServer.getAddress().getPort());
        mContext = RuntimeEnvironment.getApplication();
        ANSWERS.clear();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.start();
    }

    /**
     * Conference ranks are 黄蜂 1 (50 wins), 凯尔特人 2 (45) and 热火 3 (30). Mode 1 puts 凯尔特人 (0.750)
     * above 热火 (0.500), giving 45−30=15 behind. Mode 2 renumbers 黄蜂 1 and 热火 3 to 1 and 2. Mode 3
     * follows the answer's roster, which lists 凯尔特人 under 东南, so 大西洋 is empty. 中部 is empty in both
     * modes because no central team is given.
     */
    @Test
    public void divisionModes() throws Exception {
        ANSWERS.put("conference", data("{\"eastern\":[" + team(CHA, "黄蜂", "1", "50", "0.833", "0") + ","
                + team(BOS, "凯尔特人", "2", "45", "0.750", "5") + "," + team(MIA, "热火", "3", "30", "0.500", "20") + "]}"));
        // 分区接口把凯尔特人放在东南赛区，且未按胜率排序
        ANSWERS.put("division", data("{\"eastern\":{\"southeast\":[" + team(MIA, "热火", "1", "30", "0.500", "0") + ","
                + team(BOS, "凯尔特人", "2", "45", "0.750", "-7.5") + "]}}"));

        // 0：分区接口原样
        assertEquals("东南赛区:1热火/0,2凯尔特人/-7.5,", divisions(0, true));
        // 1：分区接口按胜率排，重排名次，胜场差 = 第一名胜场 - 本队胜场
        assertEquals("东南赛区:1凯尔特人/0,2热火/15,", divisions(1, true));
        // 2：内置分区名单 + 东西部名次，按名次排后重编号
        assertEquals("东南赛区:1黄蜂,2热火,大西洋赛区:1凯尔特人,中部赛区:", divisions(2, false));
        // 3：分区接口的名单 + 东西部名次
        assertEquals("东南赛区:1凯尔特人,2热火,大西洋赛区:中部赛区:", divisions(3, false));
    }

    @Test
    public void conferenceOnEmptyOrFailedAnswer() throws Exception {
        ANSWERS.put("conference", data("{\"eastern\":[" + team(CHA, "黄蜂", "1", "50", "0.833", "0") + "],\"western\":[]}"));
        // A conference whose list is empty is left out of the map, so only 东部 appears.
        assertEquals("[东部]", NBAUtils.getTeamConference(mContext).keySet().toString());
        // An answer with no result, and a 500 reply, both give an empty map rather than an
        // exception.
        ANSWERS.put("conference", "{}");
        assertTrue(NBAUtils.getTeamConference(mContext).isEmpty());
        ANSWERS.remove("conference");
        assertTrue(NBAUtils.getTeamConference(mContext).isEmpty());
    }

    private String divisions(int mode, boolean gamesBehind) throws Exception {
        File config = File.createTempFile("online", ".json");
        // The mode is written as a string, for example {"team_division_ranking": "2"}.
        Files.write(config.toPath(), ("{\"team_division_ranking\": \"" + mode + "\"}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("online.config", config.getPath());
        StringBuilder sb = new StringBuilder();
        // Entries are read in the map's own order, which the expected strings depend on.
        for (Map.Entry<String, List<TeamRanking>> entry : NBAUtils.getTeamDivision(mContext).entrySet()) {
            sb.append(entry.getKey()).append(':');
            for (TeamRanking t : entry.getValue()) {
                sb.append(t.getRank()).append(t.getTeam_name()).append(gamesBehind ? "/" + t.getGames_behind() : "").append(',');
            }
        }
        System.clearProperty("online.config");
        return sb.toString();
    }

    private static String team(String tid, String name, String rank, String wins, String pct, String behind) {
        // Losses are always "0"; only wins, pct and behind vary between teams.
        return "{\"tid\":\"" + tid + "\",\"team_name\":\"" + name + "\",\"rank\":\"" + rank + "\",\"wins\":\"" + wins
                + "\",\"losses\":\"0\",\"win_pct\":\"" + pct + "\",\"games_behind\":\"" + behind + "\"}";
    }

    private static String data(String data) {
        // Wraps the payload as result.data, the envelope NBAUtils reads.
        return "{\"result\":{\"data\":" + data + "}}";
    }
}
