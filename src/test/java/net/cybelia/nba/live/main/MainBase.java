/*
 * Shared setup for the main-screen tests. Each test starts with TestHost.start, and afterwards it
 * is called again and the static official-logo flag is restored, so settings one test changes do
 * not reach the next. The static helpers write online parameters to a temp file named by the
 * online.config property and switch the shadowed connectivity on or off. They also advance the
 * main looper clock, build MainActivity, find the match fragment's view, read the match list once
 * loading ends, and confirm a day in the date picker. JUNE_14 is the expected list for the default
 * day.
 */
package net.cybelia.nba.live.main;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jzxiang.pickerview.TimePickerDialog;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.fragment.MatchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** 本目录测试的共用步骤：数据服务器、在线参数、网络开关、比赛列表的文字、日期选择。 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainBase {

    @Before
    public void startHost() throws Exception {
        TestHost.start();
    }

    @After
    public void clearSettings() throws Exception {
        TestHost.start(); // 恢复服务器地址，清掉在线参数
        // This flag is static, so a test that turns it off would otherwise leave it off for every
        // later test in the JVM.
        BaseActivity.mDisplayOfficialLogo = true;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Configuration config() {
        return Configuration.getInstance(app());
    }

    /** 在线参数，如 {"default_match_date": "2026-06-12"} */
    static void online(String json) throws Exception {
        // Each call writes a new file and repoints the property, so only the latest JSON is in
        // effect; the file is removed when the JVM exits.
        File file = File.createTempFile("online", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("online.config", file.getPath());
    }

    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app see no connection; the connected case
        // reports a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idleFor(long seconds) {
        // Moves the main looper's clock forward and runs delayed tasks falling due in that span,
        // such as timed reloads; zero runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static MainActivity main() {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View matchView(FragmentActivity activity) {
        // Returns the view of the first MatchFragment found and fails the test if the activity has
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no match fragment");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 等比赛列表加载完；返回各行文字，或空列表时的提示 */
    static List<String> matches(View root) throws InterruptedException {
        final View progress = root.findViewById(R.id.progress);
        // Loading counts as finished once the progress view is no longer visible.
        TestHost.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        // When the empty view shows, its message, no games or no network, becomes the only entry,
        // so callers compare against one-element lists.
        if (root.findViewById(R.id.textEmpty).getVisibility() == View.VISIBLE) {
            return Collections.singletonList(text(root, R.id.textEmpty));
        }
        ListView list = root.findViewById(R.id.listMatch);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row becomes its texts joined by single spaces, in the form of the JUNE_14
            // entries.
            rows.add(String.join(" ", TestHost.texts(adapter.getView(i, null, list))));
        }
        return rows;
    }

    /** 在已打开（刚点过日期）的日期选择框里选某天并点确定；month 从 1 起 */
    static void pick(FragmentActivity activity, int year, int month, int day) {
        // Idling first lets the dialog opened by the preceding click attach, so the lookup by tag
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("year_month_day");
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, so month 6 is set as 5.
        c.set(year, month - 1, day);
        picker.update(c.getTimeInMillis());
        ((android.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm runs the reload that the chosen day triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The rows cover finished, in-progress, halftime, scheduled with and without a channel,
     * postponed and cancelled games, in list order.
     */
    static final List<String> JUNE_14 = java.util.Arrays.asList(
            "热火 124 季后赛 已结束 126 湖人",
            "骑士 101 季后赛 已结束 99 太阳",
            "76人 64 季后赛 第3节 05:12 77 森林狼",
            "魔术 55 季后赛 中场休息 62 独行侠",
            "老鹰 - - 季后赛 07:30 CCTV5 - - 马刺",
            "公牛 - - 季后赛 08:00 - - 国王",
            "篮网 - - 季后赛 延期 - - 火箭",
            "奇才 - - 季后赛 取消 - - 灰熊");
}
