/*
 * Fetches the recent schedule on a background task when the device is online and turns it into a
 * flat list for MatchAdapter. In that list, a date header row (type 0) comes before each run of
 * games with the same date, and each game is its own row (type 1). Tapping a game row opens its
 * stats only if the online flag "display_recent_schedule_detail" (default true) allows it. When no
 * rows come back, a single text view explains whether there was no network or no match.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.app.MatchAdapter;
import net.cybelia.nba.live.data.MatchList.Match;
import net.cybelia.nba.live.data.ScheduleList.ScheduleMatch;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.NormalUtils;

public class RecentScheduleActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageButton mBtnBack;

    private TextView mTextTitle;

    private TextView mTextEmpty;

    private View mProgress;

    private ListView mListMatch;

    private MatchAdapter mAdapter;

    /**
     * Overwritten in onCreate from online config, so this default only holds until then.
     */
    private boolean mDisplayDetail = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_schedule);

        mListMatch = (ListView) findViewById(R.id.listMatch);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);

        mTextTitle = (TextView) findViewById(R.id.textTitle);

        mTextEmpty = (TextView) findViewById(R.id.textEmpty);

        mTextTitle.setText(R.string.recent_game);

        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);
        mListMatch.setOnItemClickListener(this);

        mDisplayDetail = NormalUtils.getConfigParams("display_recent_schedule_detail", true);

        // The network is checked once here. When offline, the message is shown and nothing retries
        // later.
        if (NetworkUtils.isConnected(getBaseContext())) {
            loadData();
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mTextEmpty.setText(R.string.no_network);
        }
    }

    private void loadData() {
        new LoadDataTask().execute();
    }

    /**
     * Returns null, not an empty list, for null or empty input, and null entries are skipped.
     * Headers follow consecutive runs of a date: dates A, A, B give header A, game, game, header
     * B, game, while A, B, A would give A two headers. A game with a null date gets no header of
     * its own.
     */
    private List<Match> convertMatch(List<ScheduleMatch> list) {
        List<Match> results = null;
        String prevDate = null;
        if (!NormalUtils.isEmpty(list)) {
            results = new ArrayList<Match>();
            for (ScheduleMatch item : list) {
                if (item != null) {
                    String date = item.getDate();
                    // Insert a date header row whenever the date changes
                    if (date != null && !date.equals(prevDate)) {
                        Match itemDate = new Match(date, 0);
                        results.add(itemDate);
                        prevDate = date;
                    }
                    Match match = new Match();
                    String away_tid = item.getAway_tid();
                    String home_tid = item.getHome_tid();
                    String away_name = item.getAway_name();
                    String away_name_cn = NBAUtils.getTeamDisplayName(getBaseContext(), away_name);
                    String home_name = item.getHome_name();
                    String home_name_cn = NBAUtils.getTeamDisplayName(getBaseContext(), home_name);
                    String away_score = item.getAway_score();
                    String home_score = item.getHome_score();
                    // A score becomes a number only when it is non-empty and all digits. An empty,
                    // non-numeric or zero score keeps 0 and is displayed as "- -", so "98" shows
                    // 98, while "" and "0" both show "- -".
                    int away_score_number = 0;
                    int home_score_number = 0;
                    if (!TextUtils.isEmpty(away_score) && TextUtils.isDigitsOnly(away_score)) {
                        away_score_number = Integer.parseInt(away_score);
                    }
                    if (!TextUtils.isEmpty(home_score) && TextUtils.isDigitsOnly(home_score)) {
                        home_score_number = Integer.parseInt(home_score);
                    }
                    if (away_score_number == 0) {
                        away_score = "- -";
                    }
                    if (home_score_number == 0) {
                        home_score = "- -";
                    }
                    String type = item.getType();
                    String status = item.getStatus_en();
                    String time = item.getTime();
                    String live_url = item.getLive_url();
                    // The away team is always slot 1 and the home team slot 2.
                    match.setTeamId1(away_tid);
                    match.setTeamId2(home_tid);
                    match.setTeamName1(away_name_cn);
                    match.setTeamName2(home_name_cn);
                    match.setTeamScore1(away_score);
                    match.setTeamScore2(home_score);
                    match.setScore1(away_score_number);
                    match.setScore2(home_score_number);
                    match.setGameType(type);
                    match.setStatus(status);
                    match.setTime(time);
                    match.setLive_url(live_url);
                    // Marks a game row. onItemClick opens stats only for type 1, so the date
                    // headers made with 0 are not clickable.
                    match.setType(1);
                    results.add(match);
                }
            }
        }
        return results;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDisplayDetail) {
            if (mAdapter != null) {
                Match match = mAdapter.get(position);
                if (match != null && match.getType() == 1) {
                    openMatchStats(match);
                }
            }
        }
    }

    private class LoadDataTask extends AbstractAsyncTask<Void, List<Match>> {

        /**
         * Captured on the UI thread before the task runs, so doInBackground and onPostExecute
         * judge the same connection state.
         */
        private boolean mConnected;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mConnected = NetworkUtils.isConnected(getBaseContext());
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            mTextEmpty.setVisibility(View.GONE);
        }

        @Override
        protected List<Match> doInBackground(Void... params) {
            if (mConnected) {
                return convertMatch(NBAUtils.getRecentSchedule());
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Match> result) {
            super.onPostExecute(result);
            // A null or empty result hides the list. It shows "no match" if the device was online
            // and "no network" otherwise.
            if (!NormalUtils.isEmpty(result)) {
                mTextEmpty.setVisibility(View.GONE);
                mAdapter = new MatchAdapter(getBaseContext(), result);
                mListMatch.setAdapter(mAdapter);
                mListMatch.setVisibility(View.VISIBLE);
            } else {
                if (mConnected) {
                    mTextEmpty.setText(R.string.no_match);
                } else {
                    mTextEmpty.setText(R.string.no_network);
                }
                mListMatch.setVisibility(View.GONE);
                mTextEmpty.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden on both outcomes.
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (mBtnBack == v) {
            finish();
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, RecentScheduleActivity.class));
    }

}
