/*
 * Builds a private copy of the stub server data in which two days' games are moved to today and
 * tomorrow and every other June game is pushed far into the past. It points the app at that copy
 * through the stubs.server.data system property, then opens the recent schedule from the data tab.
 * It checks the date headers, the game rows and the browser intent a row click starts. tearDown
 * removes the property so later tests read the default data again.
 */
package net.cybelia.nba.live.data;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.activity.RecentScheduleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 近期赛程。服务器数据只有 2026 年 6 月，而应用按今天取赛程，
 * 所以把 06-13 的比赛改到今天、06-14 的改到明天，其余改到很久以前。
 */
@RunWith(RobolectricTestRunner.class)
public class RecentScheduleTest {

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so without this the next test would keep
        // reading the temporary copy.
        System.clearProperty("stubs.server.data");
    }

    @Test
    public void recentScheduleWithDateHeaders() throws Exception {
        String today = LocalDate.now().toString(), tomorrow = LocalDate.now().plusDays(1).toString();
        Path src = Paths.get("stubs/server/data");
        Path dir = Files.createTempDirectory("server-data");
        Files.copy(src.resolve("teams.json"), dir.resolve("teams.json"));
        Files.copy(src.resolve("players.json"), dir.resolve("players.json"));
        // The order matters: the two kept days are rewritten first, so the catch-all pattern only
        // catches the remaining June dates and moves them to a long-past day.
        String games = new String(Files.readAllBytes(src.resolve("games.json")), StandardCharsets.UTF_8)
                .replace("2026-06-13", today).replace("2026-06-14", tomorrow).replaceAll("2026-06-\\d\\d", "2000-01-01");
        Files.write(dir.resolve("games.json"), games.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.server.data", dir.toString());

        // The lambda counts the activity as ready once the match list has an adapter.
        RecentScheduleActivity a = DataTab.start(RecentScheduleActivity.class, DataTab.open(R.id.id_recent_game)[0],
                x -> ((ListView) x.findViewById(R.id.listMatch)).getAdapter() != null);
        assertEquals("近期赛程", DataTab.text(a, R.id.textTitle));
        ListView list = a.findViewById(R.id.listMatch);
        ListAdapter adapter = list.getAdapter();
        // Twelve entries are two date headers plus ten games. Header 0 is followed by today's two
        // games at 1 and 2, and header 3 by tomorrow's eight games at 4 to 11.
        assertEquals(12, adapter.getCount());
        assertEquals("[" + today + "]", texts(list, 0));
        assertEquals("[" + tomorrow + "]", texts(list, 3));
        assertEquals("[雄鹿, 111, 季后赛, 已结束, 105, 勇士]", texts(list, 1));
        assertEquals("[热火, 124, 季后赛, 已结束, 126, 湖人]", texts(list, 4));

        View row = adapter.getView(1, null, list);
        // Position 1 is the first game under today's header. Its match id has no dashes, so the
        // date rewriting left it unchanged in the expected statistics address.
        list.performItemClick(row, 1, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://slamdunk.sports.sina.cn/nano/game?matchid=2026061301", intent.getStringExtra("extra_url"));
        assertEquals("统计", intent.getStringExtra("extra_title"));
    }

    /**
     * Builds the row with no recycled view and returns the list of its texts in bracketed,
     * comma-separated form, for example "[a, b]".
     */
    private static String texts(ListView list, int position) {
        return TestHost.texts(list.getAdapter().getView(position, null, list)).toString();
    }
}
