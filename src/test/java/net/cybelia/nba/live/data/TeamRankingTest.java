/*
 * Opens the standings activity from the data tab twice, once through the conference entry and once
 * through the division entry. Each time it treats the activity as ready when the groupData
 * container has the expected number of groups: two for conferences and six for divisions. It
 * checks the group titles, the header row and the leading rows. Native graphics mode makes text
 * use real font metrics, which assertRowsAligned needs to compare the left and right tables.
 * groups and titles are small readers over that container.
 */
package net.cybelia.nba.live.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.TeamRankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 数据页“东西部排名”“分区排名”打开的战绩表。真实字体排版，检查左右两表逐行对齐。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamRankingTest {

    @Test
    public void standingsByConferenceAndByDivision() throws Exception {
        TeamRankingActivity conference = DataTab.start(TeamRankingActivity.class,
                DataTab.open(R.id.id_team_conference)[0], a -> groups(a).getChildCount() == 2);
        assertEquals("东西部排名", DataTab.text(conference, R.id.textTitle));
        View east = groups(conference).getChildAt(0);
        List<String> rows = DataTab.rows(east, R.id.groupTeam);
        assertEquals("[东部, 西部]", titles(conference).toString());
        // Sixteen rows are one header row plus fifteen teams of the eastern conference.
        assertEquals(16, rows.size());
        assertEquals("排名 球队 胜 负 胜率 胜差", rows.get(0));
        assertEquals("1 老鹰 64 18 0.780 0", rows.get(1));
        assertEquals("2 76人 60 22 0.732 4", rows.get(2));
        // Reads the second group, the west, and checks only its first team row.
        assertEquals("1 爵士 68 14 0.829 0", DataTab.rows(groups(conference).getChildAt(1), R.id.groupTeam).get(1));
        DataTab.assertRowsAligned(east, R.id.groupTeam);

        TeamRankingActivity division = DataTab.start(TeamRankingActivity.class,
                DataTab.open(R.id.id_team_division)[0], a -> groups(a).getChildCount() == 6);
        assertEquals("分区排名", DataTab.text(division, R.id.textTitle));
        assertEquals("[东南赛区, 大西洋赛区, 中部赛区, 西南赛区, 西北赛区, 太平洋赛区]", titles(division).toString());
        rows = DataTab.rows(groups(division).getChildAt(0), R.id.groupTeam);
        // Six rows are one header row plus the five teams of the first division.
        assertEquals(6, rows.size());
        assertEquals("排名 球队 胜 负 胜率 胜差", rows.get(0));
        assertEquals("1 老鹰 64 18 0.780 0", rows.get(1));
        assertEquals("2 黄蜂 55 27 0.671 9", rows.get(2));
    }

    private static ViewGroup groups(TeamRankingActivity activity) {
        return activity.findViewById(R.id.groupData);
    }

    private static List<String> titles(TeamRankingActivity activity) {
        // Collects each group's title from its textTeam view, in the order the groups appear.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < groups(activity).getChildCount(); i++) {
            titles.add(((TextView) groups(activity).getChildAt(i).findViewById(R.id.textTeam)).getText().toString());
        }
        return titles;
    }
}
