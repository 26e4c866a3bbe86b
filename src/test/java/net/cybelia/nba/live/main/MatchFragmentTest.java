/*
 * Drives the match tab end to end: the default-day fallback, the day buttons and picker, the date
 * bounds, empty and offline states, and timed reloads. Some tests replace the data server through
 * the net.cybelia.nba.live.server property with a local HttpServer. That server either records
 * queries and answers 404, or forwards each request to the original stub server after an optional
 * delay. mRecorder holds that server so stopRecorder can stop it after every test. day formats a
 * day relative to today in the form the date label starts with.
 */
package net.cybelia.nba.live.main;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.MainActivity;
import net.cybelia.nba.live.fragment.MatchFragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 比赛标签（MatchFragment）：某天的比赛、前后一天/今天/选日期、默认日期、空与断网、定时刷新。 */
public class MatchFragmentTest extends MainBase {

    /**
     * These are the single entries matches returns when the empty view shows.
     */
    private static final List<String> NO_MATCH = Collections.singletonList("当天没有比赛");
    private static final List<String> NO_NETWORK = Collections.singletonList("网络未连接，请检查网络");

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // No leading zeros in month or day; the tests only check that the label starts with this
        // text.
        return DateFormat.format("yyyy年M月d日", c).toString();
    }

    @Test
    public void dayNavigationAndPicker() throws Exception {
        MainActivity main = main();
        View root = matchView(main);
        // 今天没有比赛：显示默认日期 2026-06-14 的比赛，日期仍是今天
        assertEquals(JUNE_14, matches(root));
        assertTrue(text(root, R.id.textDate).startsWith(day(0)));
        assertEquals(View.GONE, root.findViewById(R.id.btnToday).getVisibility());

        // Tomorrow also has no games, but no fallback happens and the Today button appears.
        root.findViewById(R.id.btnNext).performClick();
        assertEquals(NO_MATCH, matches(root));
        assertTrue(text(root, R.id.textDate).startsWith(day(1)));
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnToday).getVisibility());

        root.findViewById(R.id.btnToday).performClick();
        assertEquals(JUNE_14, matches(root));

        root.findViewById(R.id.textDate).performClick();
        // Picking a day shows its games; Previous then steps exactly one day back.
        pick(main, 2026, 6, 13);
        assertEquals(Arrays.asList("雄鹿 111 季后赛 已结束 105 勇士", "步行者 113 季后赛 已结束 90 快船"), matches(root));
        root.findViewById(R.id.btnPrevious).performClick();
        assertEquals(Arrays.asList("凯尔特人 110 季后赛 已结束 119 雷霆", "尼克斯 132 季后赛 已结束 130 掘金"), matches(root));
        assertTrue(text(root, R.id.textDate).startsWith("2026年6月12日"));
    }

    /** 前一天不早于 2014-01-01，后一天不晚于两年后的 12 月 31 日 */
    @Test
    public void dayNavigationStopsAtTheBounds() throws Exception {
        MainActivity main = main();
        View root = matchView(main);
        matches(root);
        // The upper bound lies two years after the current year.
        int last = Calendar.getInstance().get(Calendar.YEAR) + 2;
        // Each step picks a day and presses a button. From the day just inside a bound the press
        // lands on the bound, and from the bound itself the label stays there.
        Object[][] steps = {
                {2014, 1, 2, R.id.btnPrevious, "2014年1月1日"},
                {2014, 1, 1, R.id.btnPrevious, "2014年1月1日"},
                {last, 12, 30, R.id.btnNext, last + "年12月31日"},
                {last, 12, 31, R.id.btnNext, last + "年12月31日"},
        };
        for (Object[] step : steps) {
            root.findViewById(R.id.textDate).performClick();
            pick(main, (Integer) step[0], (Integer) step[1], (Integer) step[2]);
            matches(root);
            root.findViewById((Integer) step[3]).performClick();
            // The stub data has no games on these bound days, so every step expects the empty
            // message.
            assertEquals(NO_MATCH, matches(root));
            assertTrue(text(root, R.id.textDate), text(root, R.id.textDate).startsWith((String) step[4]));
        }
    }

    /** 在线参数 default_match_date 换默认日期，"#" 开头则不用；只有已结束比赛时不定时刷新 */
    @Test
    public void defaultDateFallback() throws Exception {
        online("{\"default_match_date\": \"2026-06-12\"}");
        View root = matchView(main());
        List<String> june12 = matches(root);
        // The online default replaces the built-in default day, giving that day's two games.
        assertEquals(2, june12.size());
        assertTrue(june12.get(0).startsWith("凯尔特人"));
        network(false);
        // All games on this day have finished, so no timed reload runs; a reload while offline
        // would have shown the no-network message instead.
        idleFor(600);
        assertEquals(june12, matches(root));

        // "#" 开头：今天没有比赛就不再请求默认日期（记下应用请求的日期）
        network(true);
        // The "#" prefix disables the default day, and record starts capturing every query the app
        // sends.
        online("{\"default_match_date\": \"#2026-06-14\"}");
        List<String> asked = record();
        assertEquals(NO_MATCH, matches(matchView(main())));
        // Exactly one request for today's date proves that no second request went out for a
        // default day.
        assertEquals(Collections.singletonList("p=radar&s=schedule&a=day&date="
                + DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())), asked);
    }

    private HttpServer mRecorder;

    /** 把应用指向一个只记下请求、答 404 的服务器；返回记下的查询串 */
    private List<String> record() throws Exception {
        // Synchronized because the handler adds from server pool threads while the test thread
        // reads.
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        serve(exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // A 404 with length -1 sends no body, and the app shows the no-games message as
            // asserted above.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        return asked;
    }

    /** 把应用指向一个由 handler 作答的本地服务器，各请求同时受理 */
    private void serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, and the property is built from the port
        // actually bound.
        mRecorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool serves requests in parallel, so one delayed answer does not hold back the
        // others.
        mRecorder.setExecutor(Executors.newCachedThreadPool());
        mRecorder.createContext("/", handler);
        mRecorder.start();
        System.setProperty("net.cybelia.nba.live.server", "http://127.0.0.1:" + mRecorder.getAddress().getPort());
    }

    /** 连点两次后一天，中间那天的回答晚两秒到：全部答完后列表仍是日期上那天的比赛 */
    @Test
    public void lateAnswerForAnEarlierDayDoesNotReplaceTheShownDay() throws Exception {
        // Read before serve overwrites the property, so the handler can still forward to the
        // original stub server.
        final String target = System.getProperty("net.cybelia.nba.live.server");
        final AtomicInteger answered = new AtomicInteger();
        serve(exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The middle day's answer is held back two seconds so that it arrives after the later
            // day's answer.
            if (query.endsWith("date=2026-06-13")) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            byte[] body;
            // Forwards the same path and query to the original server and returns its bytes
            // unchanged.
            try (InputStream in = new URL(target + exchange.getRequestURI()).openStream()) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after the response is fully written, so the wait below ends after both
            // answers are sent.
            answered.incrementAndGet();
        });

        MainActivity main = main();
        View root = matchView(main);
        assertEquals(JUNE_14, matches(root));
        root.findViewById(R.id.textDate).performClick();
        // Starting two days before the default day lets two Next presses pass through the delayed
        // middle day.
        pick(main, 2026, 6, 12);
        assertEquals(2, matches(root).size());
        // Resets the count so only the two requests from the Next presses are counted.
        answered.set(0);
        root.findViewById(R.id.btnNext).performClick();
        root.findViewById(R.id.btnNext).performClick();
        TestHost.waitFor(() -> answered.get() == 2);
        // The extra half second gives the late answer time to reach the UI; the list must still
        // show the last day asked for.
        Thread.sleep(500);
        assertEquals(JUNE_14, matches(root));
        assertTrue(text(root, R.id.textDate).startsWith("2026年6月14日"));
    }

    @After
    public void stopRecorder() {
        // Null when the test never started a local server.
        if (mRecorder != null) {
            mRecorder.stop(0);
        }
    }

    @Test
    public void noNetworkAndFailedRequest() throws Exception {
        network(false);
        MainActivity main = main();
        View root = matchView(main);
        assertEquals(NO_NETWORK, matches(root));

        network(true);
        // The network is up but the server address cannot be reached, so the failure shows the
        // no-games text rather than the offline text.
        System.setProperty("net.cybelia.nba.live.server", "http://127.0.0.1:1");
        main.findViewById(R.id.btnRefresh).performClick();
        assertEquals(NO_MATCH, matches(root));
    }

    /** 有进行中/未开始/中场的比赛时按设置的间隔重载；刷新广播开关重载；刷新按钮 */
    @Test
    public void reloadsOnIntervalAndObeysRefreshBroadcast() throws Exception {
        config().setMatchRefreshIntervalPosition(1); // 10 秒
        MainActivity main = main();
        View root = matchView(main);
        assertEquals(JUNE_14, matches(root));
        network(false);
        // Nine seconds is under the ten-second interval, so the list is unchanged offline. Two
        // more seconds, eleven in all, let the reload run and show the no-network message.
        idleFor(9);
        assertEquals(JUNE_14, matches(root));
        idleFor(2);
        assertEquals(NO_NETWORK, matches(root));

        network(true);
        main.findViewById(R.id.btnRefresh).performClick();
        assertEquals(JUNE_14, matches(root));
        String action = "net.cybelia.nba.live.action.ACTION_MATCH_REFRESH_STATUS";
        // A broadcast with extra_refresh false stops timed reloads, so thirty offline seconds
        // leave the list as it was.
        app().sendBroadcast(new Intent(action).putExtra("extra_refresh", false));
        network(false);
        idleFor(30);
        assertEquals(JUNE_14, matches(root));
        app().sendBroadcast(new Intent(action).putExtra("extra_refresh", true));
        // Turning refresh back on reloads at once: zero seconds of idling already shows the
        // offline message.
        idleFor(0);
        assertEquals(NO_NETWORK, matches(root));
    }

    /** 加载途中视图被销毁（碎片仍在）：之后不再定时重载 */
    @Test
    public void noReloadAfterTheViewIsDestroyed() throws Exception {
        config().setMatchRefreshIntervalPosition(1); // 10 秒
        MainActivity main = main();
        View root = matchView(main);
        assertEquals(JUNE_14, matches(root));
        Fragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                fragment = f;
            }
        }
        main.findViewById(R.id.btnRefresh).performClick();
        // Capping the lifecycle at CREATED destroys the view but keeps the fragment added while
        // the refresh started just before is still loading.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        assertTrue(fragment.isAdded());
        assertNull(fragment.getView());
        assertEquals(JUNE_14, matches(root)); // 加载在视图销毁后才结束

        // After the late load completes, requests go to the recorder. Thirty seconds of looper
        // time plus one real second must produce none.
        List<String> asked = record();
        idleFor(30);
        Thread.sleep(1000);
        assertEquals(Collections.emptyList(), asked);
    }
}
