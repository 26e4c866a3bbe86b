/*
 * Opens AboutActivity from a plain host activity, checks the texts on screen, then taps the links
 * inside its text lines. tap finds the one ClickableSpan covering given words and clicks it, and
 * each click is checked through the BrowserActivity Intent it starts, whose extras carry the
 * title, the URL and whether to show the title.
 */
package net.cybelia.nba.live.more;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.TestHost;
import net.cybelia.nba.live.activity.AboutActivity;
import net.cybelia.nba.live.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen and its links. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionAndOpensLinks() {
        Activity host = More.host();
        // open only records a start Intent on the host; More.started builds the real activity from
        // it.
        AboutActivity.open(host);
        AboutActivity activity = More.started(host, AboutActivity.class);
        List<String> texts = TestHost.texts(activity.getWindow().getDecorView());
        // containsAll lets other texts appear on screen; the found list is the failure message so
        // a mismatch shows everything read.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("关于", "NBA直播", "当前版本：1.0",
                "《服务协议》 与 《隐私政策》", "《个人信息收集清单》 与 《第三方信息共享清单》", "备案号：京ICP备00000000号")));

        tap(activity, R.id.textPrivacy, "《隐私政策》");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("《隐私政策》", intent.getStringExtra("extra_title"));
        // The link URL carries the app package as the pck query parameter.
        assertEquals("http://www.appsite.example/privacy_policy.html?pck=net.cybelia.nba.live", intent.getStringExtra("extra_url"));
        assertTrue(intent.getBooleanExtra("extra_display_title", false));

        tap(activity, R.id.textPersonThird, "《第三方信息共享清单》");
        assertEquals("http://www.appsite.example/third_sdk_list.html?pck=net.cybelia.nba.live",
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));
        tap(activity, R.id.textIcp, "京ICP备00000000号");
        assertEquals("http://beian.miit.gov.cn", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_url"));
    }

    /** Taps the link span over the given words of the line. */
    private void tap(Activity activity, int id, String words) {
        TextView line = activity.findViewById(id);
        Spanned text = (Spanned) line.getText();
        int start = text.toString().indexOf(words);
        ClickableSpan[] spans = text.getSpans(start, start + words.length(), ClickableSpan.class);
        // Requiring exactly one span over the words keeps the tap off a neighbour link where two
        // links share a line, as in "《服务协议》 与 《隐私政策》".
        assertEquals(1, spans.length);
        // Calling onClick directly skips touch handling, so only the span's own action is
        // exercised.
        spans[0].onClick(line);
    }
}
