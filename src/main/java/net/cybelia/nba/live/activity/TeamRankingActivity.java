/*
 * Fetches team standings in an AbstractAsyncTask and renders each group as a block holding two
 * side-by-side tables. A left table holds rank and team name, and a main table holds the numeric
 * columns. The extra_division flag from the Intent chooses division or conference groupings from
 * NBAUtils. With no network the fetch is skipped and a message takes its place. Rows are first
 * collected as string arrays, header first, then turned into views. Each left row and its main row
 * are added in the same pass so the two tables stay aligned.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.TeamRanking;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

/**
 * Shows the standings as one table per group, each titled with its map key.
 */
public class TeamRankingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;

    /**
     * Set from extra_division in onCreate before the task starts: true loads division groups,
     * false loads conference groups.
     */
    private boolean     mDivision;

    private TextView    mTextTitle;
    /**
     * Made visible only when there is no network at startup.
     */
    private TextView    mTextEmpty;

    /**
     * Container that receives one block per group, in map key order.
     */
    private LinearLayout mGroupData;
    /**
     * Null-checked at every use, so the screen still works if the layout has no progress view.
     */
    private View         mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_top);

        mGroupData = (LinearLayout) findViewById(R.id.groupData);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mTextEmpty = (TextView) findViewById(R.id.textEmpty);
        mTextTitle.setText(getIntent().getStringExtra("extra_title"));
        mDivision = getIntent().getBooleanExtra("extra_division", false);
        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);

        // Connectivity is checked once at creation. Nothing here retries if the network returns
        // later.
        boolean isConnected = NetworkUtils.isConnected(getBaseContext());
        if (isConnected) {
            // Without network the task never runs, so the progress view stays as the layout leaves
            // it and no scroll prompt is shown.
            new LoadTopAsyncTask().execute();
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mTextEmpty.setText(R.string.no_network);
        }
    }

    /**
     * Tables appear in the key iteration order of the map returned by NBAUtils. An empty map
     * adds nothing.
     */
    private void addTeams(Map<String, List<TeamRanking>> result) {
        Set<String> keys = result.keySet();
        if (keys == null || keys.size() < 1) {
            return;
        }

        for (String key : keys) {
            addTeam(key, result.get(key));
        }
    }

    /**
     * onPreExecute shows the progress view, doInBackground fetches the grouped rankings, and
     * onPostExecute builds the tables from the result.
     */
    private class LoadTopAsyncTask extends AbstractAsyncTask<Void, Map<String, List<TeamRanking>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Map<String, List<TeamRanking>> doInBackground(Void... params) {
            // Reads mDivision at run time, which onCreate has already set before execute.
            Map<String, List<TeamRanking>> rankings = mDivision ? NBAUtils.getTeamDivision(getBaseContext()) : NBAUtils.getTeamConference(getBaseContext());
            return rankings;
        }

        /**
         * A null result leaves the screen with no tables. The progress view is hidden and the
         * scroll prompt shown either way.
         */
        @Override
        protected void onPostExecute(Map<String, List<TeamRanking>> result) {
            super.onPostExecute(result);
            if (result != null) {
                addTeams(result);
            }
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }

            displayFunctionPrompt(R.string.left_right_scroll);
        }
    }

    /**
     * Builds one group_top block named after the group and fills every row before the block is
     * added to mGroupData. The first row is the header, styled as a title.
     */
    private void addTeam(String name, List<TeamRanking> teams) {
        // Each row has six cells in a fixed order: rank, name, wins, losses, win percentage, games
        // behind. The view loop below reads the cells by these positions.
        List<String[]> rows = new ArrayList<String[]>();
        rows.add(new String[] { getString(R.string.rank), getString(R.string.team_name), getString(R.string.wins),
                getString(R.string.losses), getString(R.string.win_pct), getString(R.string.games_behind) });
        for (TeamRanking team : teams) {
            // Null entries are skipped, so a list of 15 with 2 nulls yields 13 data rows plus the
            // header.
            if (team != null) {
                rows.add(new String[] { team.getRank(), team.getTeam_name(), team.getWins(), team.getLosses(),
                        team.getWin_pct(), team.getGames_behind() });
            }
        }

        // mGroupData is passed only for layout params, as with the rows below.
        View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);
        TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
        TableLayout groupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
        TableLayout groupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
        textTeam.setText(name);

        // index == 1 marks the header row.
        int index = 1;
        for (String[] row : rows) {

            // Inflated against the target table for its layout params but not attached; addView
            // below attaches it.
            View mainView = mLayoutInflater.inflate(R.layout.data_item, groupTeam, false);
            View leftView = mLayoutInflater.inflate(R.layout.left_team_item, groupLeft, false);

            TextView textLeft1 = (TextView) leftView.findViewById(R.id.textLeft1);
            TextView textLeft2 = (TextView) leftView.findViewById(R.id.textLeft2);
            TextView text1 = (TextView) mainView.findViewById(R.id.text1);
            TextView text2 = (TextView) mainView.findViewById(R.id.text2);
            TextView text3 = (TextView) mainView.findViewById(R.id.text3);
            TextView text4 = (TextView) mainView.findViewById(R.id.text4);
            TextView text5 = (TextView) mainView.findViewById(R.id.text5);
            TextView text6 = (TextView) mainView.findViewById(R.id.text6);
            TextView text7 = (TextView) mainView.findViewById(R.id.text7);
            TextView text8 = (TextView) mainView.findViewById(R.id.text8);
            TextView text9 = (TextView) mainView.findViewById(R.id.text9);
            TextView text10 = (TextView) mainView.findViewById(R.id.text10);
            TextView text11 = (TextView) mainView.findViewById(R.id.text11);
            TextView text12 = (TextView) mainView.findViewById(R.id.text12);
            TextView text13 = (TextView) mainView.findViewById(R.id.text13);

            // Rank and name fill the left table; wins, losses, win rate and games behind fill the
            // first four columns of the main table, the other columns stay hidden.
            textLeft1.setText(row[0]);
            textLeft2.setText(row[1]);
            text1.setText(row[2]);
            text2.setText(row[3]);
            text3.setText(row[4]);
            text4.setText(row[5]);
            // Hidden on every row, header included, so all rows show the same four main columns.
            text5.setVisibility(View.GONE);
            text6.setVisibility(View.GONE);
            text7.setVisibility(View.GONE);
            text8.setVisibility(View.GONE);
            text9.setVisibility(View.GONE);
            text10.setVisibility(View.GONE);
            text11.setVisibility(View.GONE);
            text12.setVisibility(View.GONE);
            text13.setVisibility(View.GONE);

            // Only the first pass is the header, which is always first in rows. Data rows keep the
            // layout's default style. Hidden columns are styled too, which has no visible effect.
            if (index == 1) {
                setStyleOfTitle(textLeft1);
                setStyleOfTitle(textLeft2);
                setStyleOfTitle(text1);
                setStyleOfTitle(text2);
                setStyleOfTitle(text3);
                setStyleOfTitle(text4);
                setStyleOfTitle(text5);
                setStyleOfTitle(text6);
                setStyleOfTitle(text7);
                setStyleOfTitle(text8);
                setStyleOfTitle(text9);
                setStyleOfTitle(text10);
                setStyleOfTitle(text11);
                setStyleOfTitle(text12);
                setStyleOfTitle(text13);
            }

            // Keep these two adds together so the left and main rows stay aligned.
            groupTeam.addView(mainView);
            groupLeft.addView(leftView);
            // Counts rows so only the first one passes the header check; with 15 data rows plus
            // the header it ends at 17.
            index++;
        }

        mGroupData.addView(groupTop);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBack) {
            finish();
        }
    }

    /**
     * These extra keys must match the ones onCreate reads; division chooses the grouping that gets
     * loaded.
     */
    public static void open(Context context, String title, boolean division) {
        Intent intent = new Intent(context, TeamRankingActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_division", division);
        context.startActivity(intent);
    }

}
