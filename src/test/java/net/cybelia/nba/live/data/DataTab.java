/*
 * Shared steps for the data-tab tests, each building on the one before. main opens MainActivity on
 * the data tab, list and position find an option, and tap clicks it. open clears the rating gate,
 * then taps several options and collects the intents they fire. start launches an activity from
 * one of those intents and waits for a condition. offline, text, rows and assertRowsAligned then
 * change or read what the launched page shows.
 */
package net.cybelia.nba.live.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.app.ItemAdapter;
import net.cybelia.nba.live.fragment.OptionFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 数据页测试的共用步骤：像用户一样打开数据页并点选项、启动目标页面、断网、读表格文字。
 */
class DataTab {

    /** 启动 MainActivity，点“数据”标签，等选项列表加载完 */
    static ActivityController<MainActivity> main() throws Exception {
        // Setting the server address before the activity exists sends its first requests to the
        // local server.
        TestHost.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        main.findViewById(R.id.btnData).performClick();
        // Waiting for the adapter guarantees that position and tap have loaded items to search.
        TestHost.waitFor(() -> list(main).getAdapter() != null);
        return controller;
    }

    /** 数据页（data_options）的选项列表 */
    static ListView list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several OptionFragments can be attached at once; the data tab is the one whose
            // extra_option argument is the data_options XML.
            if (f instanceof OptionFragment && f.getArguments().getInt("extra_option") == R.xml.data_options) {
                return (ListView) f.getView().findViewById(R.id.listOptions);
            }
        }
        throw new AssertionError("no data tab");
    }

    /** 列表中 id 为 itemId 的选项的位置 */
    static int position(ListView list, int itemId) {
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.get(i).getId() == itemId) {
                return i;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    /** 点列表中 id 为 itemId 的选项 */
    static void tap(ListView list, int itemId) {
        int i = position(list, itemId);
        // getView with no recycled view builds a row just for the click, and the position is also
        // passed as the row id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** 像用户一样先过评分门槛（点受限选项，“鼓励一下”，离开再回来），再依次点选项，返回应用启动的各个 Intent */
    static Intent[] open(int... itemIds) throws Exception {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        tap(list(main), R.id.id_team_conference);
        // button2 starts the market intent; the next line takes it off the queue, so the intents
        // collected below come only from the taps.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(main).getNextStartedActivity();
        controller.pause().resume();
        Intent[] intents = new Intent[itemIds.length];
        for (int i = 0; i < itemIds.length; i++) {
            tap(list(main), itemIds[i]);
            // A slot stays null if its tap started nothing, for example when the item is still
            // gated.
            intents[i] = shadowOf(main).getNextStartedActivity();
        }
        return intents;
    }

    /** 以 intent 启动页面，等 done 成立 */
    static <T extends Activity> T start(Class<T> type, Intent intent, final Done<T> done) throws Exception {
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestHost.waitFor(() -> done.test(activity));
        return activity;
    }

    interface Done<T> {
        boolean test(T activity);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection, so its pages show their offline
        // message.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A hidden view reads as empty text, which lets callers wait on length() > 0 for a message
        // to appear.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** 左右两张表（排名、名称 + 数据列）拼起来的各行可见文字，以空格连接 */
    static List<String> rows(View group, int rightTableId) {
        // Rows pair up by index: left row i, such as "1 雄鹿", is joined with right row i, such as
        // "82 20 62 24.4% 120.8". Row 0 is the header.
        ViewGroup left = group.findViewById(R.id.groupLeft);
        ViewGroup right = group.findViewById(rightTableId);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < left.getChildCount(); i++) {
            List<String> texts = TestHost.texts(left.getChildAt(i));
            texts.addAll(TestHost.texts(right.getChildAt(i)));
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    /** 左右两张表逐行对齐：第 i 行左右的上下边一致（名字与它的数字在同一行） */
    static void assertRowsAligned(View group, int rightTableId) throws Exception {
        // A condition that is already true still idles the main looper once, which runs the
        // pending layout pass before positions are read.
        TestHost.waitFor(() -> true); // 等一次布局
        ViewGroup left = group.findViewById(R.id.groupLeft);
        ViewGroup right = group.findViewById(rightTableId);
        assertEquals(left.getChildCount(), right.getChildCount());
        for (int i = 0; i < left.getChildCount(); i++) {
            View l = left.getChildAt(i), r = right.getChildAt(i);
            // Comparing "top-bottom" strings reports both edges in a single failure message.
            assertEquals("row " + i, l.getTop() + "-" + l.getBottom(), r.getTop() + "-" + r.getBottom());
        }
    }
}
