package net.cybelia.nba.live.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.app.ItemAdapter;
import net.cybelia.nba.live.fragment.OptionFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the news, channel and NBA info tests: host, online parameters, lists. */
public abstract class NewsBase {

    @Before
    public void startHost() throws Exception {
        TestHost.start();
    }

    @After
    public void resetHost() {
        System.clearProperty("online.config");
        System.setProperty("bmob.tables", "stubs/bmob");
        BaseActivity.mDisplayOfficialLogo = true;
    }

    /** Writes the online parameters and points the OnlineConfigAgent stand-in at them. */
    static void online(String json) throws Exception {
        File file = File.createTempFile("online", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("online.config", file.getPath());
    }

    /** Points the Bmob stand-in at a new folder holding only the given table (or none). */
    static void tables(String name, String json) throws Exception {
        File dir = Files.createTempDirectory("bmob").toFile();
        dir.deleteOnExit();
        if (name != null) {
            Files.write(new File(dir, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("bmob.tables", dir.getPath());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the list out tall enough to hold every row, as if scrolled through to the end. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 60000);
    }

    /** The texts of the TextView textId in each shown row, in order. */
    static List<String> rows(AbsListView list, int textId) {
        layout(list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static int dataRows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    static void waitRows(final ListView list, final int count) throws InterruptedException {
        TestHost.waitFor(() -> dataRows(list) >= count);
    }

    /** Taps the row at position as a user does (the row must be laid out). */
    static void tap(AbsListView list, int position) {
        layout(list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getAdapter().getItemId(position));
    }

    /** Starts MainActivity, selects the tab and taps the option item named name on it. */
    static MainActivity tapOption(int tab, int name) throws InterruptedException {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        final String label = main.getString(name);
        final int[] found = new int[1];
        final ListView[] list = new ListView[1];
        TestHost.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OptionFragment && fragment.getView() != null) {
                    ListView options = fragment.getView().findViewById(R.id.listOptions);
                    if (options.getAdapter() instanceof ItemAdapter) {
                        ItemAdapter adapter = (ItemAdapter) options.getAdapter();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            if (label.equals(adapter.get(i).getName())) {
                                found[0] = i;
                                list[0] = options;
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        });
        tap(list[0], found[0]);
        return main;
    }
}
