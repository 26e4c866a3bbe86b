/*
 * Shows a regional team ranking as tables: onCreate checks connectivity and, when online, starts
 * LoadTopAsyncTask, which fetches rows through NBAUtils.getTeamTop and passes the list to addTeams
 * in onPostExecute. addTeams splits the list into sections, each started by a header row. It puts
 * the first two fields of every row in a left table and the other thirteen in a parallel main
 * table. The two tables must receive rows in the same order to stay aligned. The back button
 * closes the screen.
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

import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.TeamRanking;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class RegionalTeamTopActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;

    private TextView    mTextTitle;
    private TextView    mTextEmpty;

    private LinearLayout mGroupData;
    private View         mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_top);

        mGroupData = (LinearLayout) findViewById(R.id.groupData);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mTextEmpty = (TextView) findViewById(R.id.textEmpty);
        mTextTitle.setText(R.string.local_top);
        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);

        // Without a connection no task is started, so only the no-network text appears and no
        // tables are built.
        boolean isConnected = NetworkUtils.isConnected(getBaseContext());
        if (isConnected) {
            new LoadTopAsyncTask().execute();
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mTextEmpty.setText(R.string.no_network);
        }
    }

    /**
     * Shows the progress view before the fetch and hides it afterwards, whatever the fetch
     * returns.
     */
    private class LoadTopAsyncTask extends AbstractAsyncTask<Void, List<TeamRanking>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // findViewById returns null when the layout has no view with that id, hence the guard
            // here and in onPostExecute.
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<TeamRanking> doInBackground(Void... params) {
            List<TeamRanking> teamRankings = NBAUtils.getTeamTop();
            return teamRankings;
        }

        @Override
        protected void onPostExecute(List<TeamRanking> result) {
            super.onPostExecute(result);
            // A null list adds no rows and, unlike the offline path, leaves the empty text hidden;
            // the progress view is still hidden and the scroll prompt still shown.
            if (result != null) {
                addTeams(result);
            }
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }

            displayFunctionPrompt(R.string.left_right_scroll);
        }
    }

    private void addTeams(List<TeamRanking> teams) {
        // Both tables stay null until the first header row, so any data rows before it are dropped
        // by the check further down.
        TableLayout groupTeam = null;
        TableLayout groupLeft = null;

        for (TeamRanking team : teams) {
            if (team == null) {
                continue;
            }

            // A header row starts a new table for the following rows
            if (team.data2 != null && team.data2.contains("球队")) {
                // Inflated with attachToRoot false and then added explicitly, so each header
                // starts a separate section appended below the previous one.
                View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);
                TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
                groupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
                groupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
                textTeam.setVisibility(View.GONE);
                mGroupData.addView(groupTop);
            }

            // Skips rows that come before any header, since there is no table yet to put them in.
            if (groupTeam == null || groupLeft == null) {
                continue;
            }

            // Each row gets one view in each table; adding both for every row, in the same order,
            // keeps the left column lined up with the main table.
            View mainView = mLayoutInflater.inflate(R.layout.data_item, groupTeam, false);
            View leftView = mLayoutInflater.inflate(R.layout.left_regional_team_item, groupLeft, false);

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

            textLeft1.setText(team.data1);
            textLeft2.setText(team.data2);
            text1.setText(team.data3);
            text2.setText(team.data4);
            text3.setText(team.data5);
            text4.setText(team.data6);
            text5.setText(team.data7);
            text6.setText(team.data8);
            text7.setText(team.data9);
            text8.setText(team.data10);
            text9.setText(team.data11);
            text10.setText(team.data12);
            text11.setText(team.data13);
            text12.setText(team.data14);
            text13.setText(team.data15);

            // The header row itself becomes the first row of its new section and is styled as a
            // title; it uses the same marker test that started the section.
            if (team.data2 != null && team.data2.contains("球队")) {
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

            groupTeam.addView(mainView);
            groupLeft.addView(leftView);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBack) {
            finish();
        }
    }

    /**
     * Starts this screen with no extras, since the activity fetches its own data.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, RegionalTeamTopActivity.class);
        context.startActivity(intent);
    }

}
