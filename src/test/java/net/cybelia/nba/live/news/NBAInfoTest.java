/*
 * Checks NBAInfoActivity, which lists NBA rules, records or data by the type in its intent. The
 * tests cover opening the rules from the More tab, reading one article in ReadNBAInfoActivity, and
 * the local cache that is emptied when the online nba_info_version changes. With no type the
 * activity pages through every entry. list waits for a number of data rows, and info opens one
 * type and returns its row titles. everyPage loads a second page and must end up with the same
 * rows whether Bmob or the cache supplies them.
 */
package net.cybelia.nba.live.news;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.NBAInfoActivity;
import net.cybelia.nba.live.activity.ReadNBAInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NBA rules / records / data from the More tab; the cache follows "nba_info_version". */
@RunWith(RobolectricTestRunner.class)
public class NBAInfoTest extends NewsBase {

    /**
     * The footer is not counted, so rows means loaded entries.
     */
    private static ListView list(NBAInfoActivity activity, int rows) throws InterruptedException {
        ListView list = activity.findViewById(R.id.listNBAInfo);
        waitRows(list, rows);
        return list;
    }

    private static List<String> info(String type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NBAInfoActivity.class);
        // One string serves as both the title and the type filter.
        intent.putExtra("extra_title", type);
        intent.putExtra("extra_type", type);
        return rows(list(start(NBAInfoActivity.class, intent), 1), R.id.text1);
    }

    @Test
    public void rulesFromMoreTabOpenAnArticle() throws Exception {
        MainActivity main = tapOption(R.id.btnMore, R.string.nba_rule);
        Intent intent = next(main, NBAInfoActivity.class);
        assertEquals("rule", intent.getStringExtra("extra_type"));
        NBAInfoActivity info = start(NBAInfoActivity.class, intent);
        assertEquals("NBA规则", ((TextView) info.findViewById(R.id.textTitle)).getText().toString());
        // Rules are listed in seven rows, in the order shown here.
        ListView list = list(info, 7);
        assertEquals(Arrays.asList("比赛时间", "24秒进攻时间", "8秒过半场", "3秒区规则", "个人犯规与罚下", "三分线距离", "暂停"),
                rows(list, R.id.text1));

        // Position 1 is "24秒进攻时间", which the article title must match.
        tap(list, 1);
        ReadNBAInfoActivity read = start(ReadNBAInfoActivity.class, next(info, ReadNBAInfoActivity.class));
        assertEquals("24秒进攻时间", ((TextView) read.findViewById(R.id.textTitle)).getText().toString());
        WebView web = read.findViewById(R.id.webContent);
        // The article body goes through loadDataWithBaseURL, so the HTML is checked as data rather
        // than a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>控球队必须在24秒内投篮出手"));
    }

    @Test
    public void cacheClearedWhenOnlineVersionChanges() throws Exception {
        // Version 1 is set before anything is cached, so later reads with the same version must
        // not clear the cache.
        online("{\"nba_info_version\": \"1\"}");
        assertEquals(5, info("record").size());
        // the cache holds each type apart
        assertEquals(7, info("rule").size());

        // The Bmob folder now holds only one record entry; the 5 cached records can only come back
        // from the cache.
        tables("NBAInfo", "[{\"objectId\": \"r1\", \"updatedAt\": \"2026-06-01 10:00:00\", \"title\": \"新纪录\","
                + " \"content\": \"<p>新</p>\", \"type\": \"record\", \"order\": 1}]");
        // same version: the cached list stays
        assertEquals(5, info("record").size());
        // new version: the cache is emptied and the list comes from Bmob again
        online("{\"nba_info_version\": \"2\"}");
        // After the version change the single new Bmob entry replaces the five cached ones.
        assertEquals(Arrays.asList("新纪录"), info("record"));
    }

    /** Without a type every entry is listed, a page at a time, and the cache serves them again. */
    @Test
    public void noTypePagesThroughEveryEntryAndCachesThem() throws Exception {
        online("{\"nba_info_version\": \"1\"}");
        StringBuilder table = new StringBuilder("[");
        for (int i = 1; i <= 25; i++) {
            // Even i gives "rule" and odd i "data", so the list shows more than one type; order
            // equals i.
            table.append(i > 1 ? "," : "").append("{\"objectId\": \"e").append(i).append("\", \"title\": \"条目")
                    .append(i).append("\", \"content\": \"<p></p>\", \"type\": \"").append(i % 2 == 0 ? "rule" : "data")
                    .append("\", \"order\": ").append(i).append("}");
        }
        tables("NBAInfo", table.append("]").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NBAInfoActivity.class);
        // No extra_type is set, so all 25 entries of both types are listed.
        List<String> all = everyPage(start(NBAInfoActivity.class, intent.putExtra("extra_title", "NBA")));
        assertEquals(25, all.size());
        // Entry 25 last confirms ascending order across both pages.
        assertEquals("条目25", all.get(24));

        // All tables are removed, so the second run can be filled only from the cache.
        tables(null, null);
        assertEquals(all, everyPage(start(NBAInfoActivity.class, intent)));
    }

    /** Waits for the first page, then reaches the footer twice while the second page loads. */
    private static List<String> everyPage(NBAInfoActivity activity) throws InterruptedException {
        // The first page holds 20 rows; the remaining 5 come from the second load.
        ListView list = list(activity, 20);
        // Laying the list out tall makes the footer visible, which the scroll listener needs to
        // request another page.
        layout(list);
        // Two idle events while the second page loads must still add it only once, which the count
        // of 25 in the caller checks.
        for (int i = 0; i < 2; i++) {
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
        waitRows(list, 25);
        return rows(list, R.id.text1);
    }
}
