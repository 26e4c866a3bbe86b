/*
 * Covers the team news channel grid: opening it from the Data tab, padding the grid to full rows,
 * opening a team's news list, and choosing between the online display_team_news parameter and the
 * bundled list. grid waits until the adapter is set. channels starts a fresh ChannelActivity and
 * returns the raw adapter items, padding included, so the online parameters in force at that
 * moment decide the result.
 */
package net.cybelia.nba.live.news;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.ChannelActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.NewsActivity;
import net.cybelia.nba.live.data.ChannelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Team news channels; NBAUtils.getDisplayChannel / getAllChannel as the grid shows them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends NewsBase {

    private static GridView grid(ChannelActivity activity) throws InterruptedException {
        final GridView grid = activity.findViewById(R.id.gridChannel);
        // The adapter is set after startup, so reading the grid earlier would find it empty.
        TestHost.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private static List<ChannelData> channels() throws InterruptedException {
        // A new activity is started on each call, so a change made through online() in between is
        // picked up.
        GridView grid = grid(start(ChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)));
        List<ChannelData> list = new ArrayList<ChannelData>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            list.add((ChannelData) grid.getAdapter().getItem(i));
        }
        return list;
    }

    @Test
    public void teamNewsChannelOpensItsNews() throws Exception {
        MainActivity main = tapOption(R.id.btnData, R.string.team_news);
        ChannelActivity channel = start(ChannelActivity.class, next(main, ChannelActivity.class));
        GridView grid = grid(channel);
        assertEquals(channel.getString(R.string.team_news), ((TextView) channel.findViewById(R.id.textTitle)).getText().toString());
        // 30 teams padded to full rows of 4
        List<String> names = rows(grid, R.id.textName);
        // 30 teams filled up to the next multiple of 4 gives 32 cells, so the last two names are
        // empty.
        assertEquals(32, names.size());
        assertEquals(Arrays.asList("老鹰", "凯尔特人"), names.subList(0, 2));
        assertEquals(Arrays.asList("", ""), names.subList(30, 32));

        // Tapping a padding cell must start nothing, which the null next intent confirms.
        tap(grid, 31);
        assertNull(shadowOf(channel).getNextStartedActivity());
        tap(grid, 0);
        Intent intent = next(channel, NewsActivity.class);
        assertEquals("老鹰", intent.getStringExtra("extra_title"));
        // The first team maps to category 1, which NewsActivity then uses to filter its list.
        assertEquals(1, intent.getIntExtra("extra_category", -1));

        NewsActivity news = start(NewsActivity.class, intent);
        assertEquals("老鹰", ((TextView) news.findViewById(R.id.textTitle)).getText().toString());
        ListView list = news.findViewById(R.id.listNews);
        // Waits for one data row; the rows call below lays out the list and reads all rows loaded
        // by then.
        waitRows(list, 1);
        // visible news of category 1, newest first; the hidden one is not listed
        assertEquals(Arrays.asList("队史第三次闯入分区决赛", "球队续约核心后卫：五年顶薪"), rows(list, R.id.textTitle));
    }

    @Test
    public void onlineChannelListWinsElseBundledList() throws Exception {
        // online list: its order, non-digit and unknown entries skipped; variant logos
        online("{\"display_team_news\": \"14, 1a, 10,, 99, -2, 2\", \"display_official_logo\": \"false\"}");
        // Trace of "14, 1a, 10,, 99, -2, 2": 14 kept, "1a" skipped, 10 kept, the empty entry
        // skipped, 99 unknown and skipped, "-2" skipped, 2 kept; three channels padded to 4.
        List<ChannelData> list = channels();
        assertEquals(4, list.size());
        assertEquals("湖人", list.get(0).getName());
        assertEquals(14, list.get(0).getCategory());
        // display_official_logo set to false selects the variant drawables instead of the official
        // ones.
        assertEquals(R.drawable.lakers_variant, list.get(0).getIcon());
        assertEquals("勇士", list.get(1).getName());
        assertEquals(R.drawable.warriors_variant, list.get(1).getIcon());
        assertEquals(2, list.get(2).getCategory());
        // The padding cell is a null item, which the grid shows as an empty name.
        assertNull(list.get(3));

        // no online list: the bundled default_display_team_news, official logos by default
        online("{}");
        // With "{}" neither parameter is present, so the bundled array and the official logos
        // apply.
        list = channels();
        String[] bundled = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.default_display_team_news);
        for (int i = 0; i < bundled.length; i++) {
            assertEquals(Integer.parseInt(bundled[i]), list.get(i).getCategory());
        }
        // The 30 bundled categories also pad up to 32 cells, as on the Data tab.
        assertEquals(32, list.size());
        assertEquals(30, bundled.length);
        assertEquals(R.drawable.hawks_official, list.get(0).getIcon());
    }
}
