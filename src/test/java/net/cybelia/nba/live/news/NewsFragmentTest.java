/*
 * Exercises NewsFragment on the News tab and in NewsActivity. It loads pages of 20 from Bmob and
 * requests the next page when the footer is reached. It keeps a LitePal cache per category that
 * serves the same pages when Bmob has no table. The refresh button replaces the cached pages with
 * the first page. Rows with a reading record show in gray, and an empty list shows a no-data or
 * no-network text. The helpers find the fragment once its view exists, fetch the next page and
 * count the cached rows of category 0. Because fragment, list and newsIntent are static and
 * package-visible, ReadNewsTest reuses them.
 */
package net.cybelia.nba.live.news;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.activity.NewsActivity;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.fragment.NewsFragment;
import net.cybelia.nba.live.litepal.LocalNews;
import net.cybelia.nba.live.litepal.NewsReadingRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The News tab; NewsFragment's cache-then-Bmob paging, read marks and error texts. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends NewsBase {

    /**
     * Title expected at the top of the first page of category 0.
     */
    static final String NEWEST = "总决赛第一场：主队末节逆转取胜";

    /**
     * The title is fixed; only category picks which news the list shows.
     */
    static Intent newsIntent(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("extra_title", "新闻");
        intent.putExtra("extra_category", category);
        return intent;
    }

    /**
     * Polls until a NewsFragment with a view exists; if several exist, the last one in the
     * manager's list is returned.
     */
    static NewsFragment fragment(FragmentActivity activity) throws InterruptedException {
        final NewsFragment[] found = new NewsFragment[1];
        TestHost.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFragment && f.getView() != null) {
                    found[0] = (NewsFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static ListView list(NewsFragment fragment) {
        return fragment.getView().findViewById(R.id.listNews);
    }

    /** Scrolls to the footer and lets the next page arrive. */
    static void more(NewsFragment fragment, int expected) throws InterruptedException {
        ListView list = list(fragment);
        // The list is laid out before the idle event so the footer counts as reached.
        layout(list);
        // Calls the fragment's own scroll handler directly; expected is the total data rows once
        // the page has arrived.
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(list, expected);
    }

    static int cached() {
        // Counts LocalNews rows whose category column is "0", the category of the News tab lists.
        return LitePal.where("category = ?", "0").find(LocalNews.class).size();
    }

    static void assertFooterGone(ListView list) {
        layout(list);
        // After layout the footer is the last child; GONE means no further page is offered.
        View footer = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.footer);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void newsTabListsPagesRefreshesAndClearsNewFlag() throws Exception {
        Configuration config = Configuration.getInstance(RuntimeEnvironment.getApplication());
        // Sets the new-news flag beforehand so opening the tab can be seen to clear it.
        config.setUpdatedOfNews(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnNews).performClick();
        assertFalse(config.getUpdatedOfNews());
        // The refresh button is shown only while the News tab is selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRefresh).getVisibility());

        NewsFragment fragment = fragment(main);
        ListView list = list(fragment);
        waitRows(list, 20);
        List<String> titles = rows(list, R.id.textTitle);
        assertEquals(20, titles.size());
        assertEquals(NEWEST, titles.get(0));
        // the newest id is kept, so the next start marks the tab new only for newer news
        assertFalse(config.checkNewsUpdated("n01x7c3e9f"));

        // reaching the footer twice while the next page loads asks for that page once
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The earlier idle event already started page 2; this second one must not add another
        // page, so the total is 20 + 10 = 30.
        more(fragment, 30);
        assertEquals(30, dataRows(list));
        assertFooterGone(list);
        // Both pages are cached, 20 + 10 rows.
        assertEquals(30, cached());

        main.findViewById(R.id.btnRefresh).performClick();
        waitRows(list, 20);
        // Refresh reloads only the first page and trims the cache back to those 20 rows.
        TestHost.waitFor(() -> cached() == 20);
        assertEquals(20, dataRows(list));
        assertEquals(NEWEST, rows(list, R.id.textTitle).get(0));
    }

    @Test
    public void cacheServesPagesInBmobOrderWithReadMarks() throws Exception {
        NewsFragment first = fragment(start(NewsActivity.class, newsIntent(0)));
        waitRows(list(first), 20);
        // Loads both pages so the cache holds 30 rows before Bmob is removed.
        more(first, 30);
        List<String> titles = rows(list(first), R.id.textTitle);
        for (String title : titles) {
            // Rows titled as withdrawn must not appear, so hidden news are filtered out.
            assertFalse(title, title.startsWith("（已撤下）"));
        }
        assertEquals(30, cached());

        // Bmob gone: both pages come from the cache, same rows in the same order; read rows gray
        new NewsReadingRecord("前瞻", "n02x7c3e9f").save();
        // Without tables, every row of the second activity must come from the cache.
        tables(null, null);
        NewsFragment second = fragment(start(NewsActivity.class, newsIntent(0)));
        ListView list = list(second);
        waitRows(list, 20);
        more(second, 30);
        // The cached pages must match the Bmob pages row for row.
        assertEquals(titles, rows(list, R.id.textTitle));
        assertFooterGone(list);
        int gray = RuntimeEnvironment.getApplication().getColor(R.color.gray);
        // Row 1 is expected to carry the saved record's objectId, so it is gray while row 0 keeps
        // the default color.
        assertEquals(gray, ((TextView) list.getChildAt(1).findViewById(R.id.textTitle)).getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.default_content_text_color),
                ((TextView) list.getChildAt(0).findViewById(R.id.textTitle)).getCurrentTextColor());

        // cached rows belong to the list's category: category 1 has none, and Bmob has no table
        NewsActivity other = start(NewsActivity.class, newsIntent(1));
        // Category 1 has no cached rows and no table, so the empty text is shown instead of rows.
        final TextView empty = fragment(other).getView().findViewById(R.id.textEmpty);
        TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(other.getString(R.string.no_data), empty.getText().toString());
        assertEquals(0, dataRows(list(fragment(other))));
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        // Neither a table nor an active network is available, so the empty text must say no
        // network rather than no data.
        tables(null, null);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        NewsActivity activity = start(NewsActivity.class, newsIntent(0));
        final TextView empty = fragment(activity).getView().findViewById(R.id.textEmpty);
        TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_network), empty.getText().toString());
    }
}
