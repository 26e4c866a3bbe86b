/*
 * Shows the detail screen for one match that arrives as a serialized extra. The screen has a
 * header row with team logos, names, scores and win-loss records, a per-period score table, a
 * table of team leaders, and up to three buttons that lead to other screens. onCreate binds every
 * view and reads the button bitmask before it calls displayMatch, which fills the views from
 * mMatch and then hides any table that got no rows. The static open helper builds the Intent under
 * the same "extra_match" key that onCreate reads back. onClick sends the back button to finish and
 * the other three buttons to opener methods inherited from BaseActivity, passing the stored match.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.MatchList;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NormalUtils;

/**
 * Implements OnClickListener itself, so one onClick serves all four buttons by comparing the
 * clicked view.
 */
public class MatchDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnBattle;
    private Button mBtnStats;
    private Button mBtnLive;

    private LinearLayout mGroupTeamScore;
    private TableLayout mGroupAllTheBest;
    private TableLayout mGroupScoreDetails;

    private ImageButton mBtnBack;

    private TextView mTextTitle;
    private TextView mTextScoreDetails;
    private TextView mTextAllTheBest;

    /**
     * Match being shown. It stays null when the extra is absent, and then displayMatch draws
     * nothing and only the title is set.
     */
    private MatchList.Match mMatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_details);

        mGroupTeamScore = findViewById(R.id.groupTeamScore);
        mGroupScoreDetails = findViewById(R.id.groupScoreDetails);
        mGroupAllTheBest = findViewById(R.id.groupAllTheBest);

        mBtnBack = findViewById(R.id.btnBack);

        mTextTitle = findViewById(R.id.textTitle);
        mTextScoreDetails = findViewById(R.id.textScoreDetails);
        mTextAllTheBest = findViewById(R.id.textAllTheBest);

        mBtnBattle = findViewById(R.id.btnBattle);
        mBtnStats = findViewById(R.id.btnStats);
        mBtnLive = findViewById(R.id.btnLive);

        mBtnBack.setOnClickListener(this);
        mBtnBattle.setOnClickListener(this);
        mBtnStats.setOnClickListener(this);
        mBtnLive.setOnClickListener(this);

        // Must run before displayMatch, which reads it to decide button visibility. The default 7
        // sets all three bits (1 Battle, 2 Stats, 4 Live), so every button is allowed when the
        // config has no value.
        mMatchDetailButtonState = NormalUtils.getConfigParams("match_detail_button_state", 7);

        Intent from = getIntent();
        if (from != null) {
            // Key must match the one written by open().
            mMatch = (MatchList.Match) from.getSerializableExtra("extra_match");
            displayMatch();
        }

        mTextTitle.setText(R.string.details);

        // Loading the native ad and destroying it in onDestroy both use methods inherited from
        // BaseActivity.
        loadNativeAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyNativeAD();
    }

    /**
     * Builds the whole screen from mMatch in one pass. It appends views to the groups without
     * clearing them first, so each call adds a further set of rows.
     */
    private void displayMatch() {
        if (mMatch != null) {
            // The header row is inflated with attachToRoot false and added to mGroupTeamScore only
            // at the end, after both tables are filled.
            View itemView = mLayoutInflater.inflate(R.layout.team_score_item, mGroupScoreDetails, false);

            TextView textStatus = itemView.findViewById(R.id.textStatus);
            TextView textType = itemView.findViewById(R.id.textType);

            ImageView imageTeam1 = itemView.findViewById(R.id.imageTeam1);
            TextView textTeam1 = itemView.findViewById(R.id.textTeam1);
            TextView textRecord1 = itemView.findViewById(R.id.textRecord1);
            ImageView imageTeam2 = itemView.findViewById(R.id.imageTeam2);
            TextView textTeam2 = itemView.findViewById(R.id.textTeam2);
            TextView textRecord2 = itemView.findViewById(R.id.textRecord2);

            TextView textScore1 = itemView.findViewById(R.id.textScore1);
            TextView textScore2 = itemView.findViewById(R.id.textScore2);

            // The status text is worked out by NBAUtils from the whole match, not from a single
            // field.
            textStatus.setText(NBAUtils.getStatus(getBaseContext(), mMatch));
            textType.setText(mMatch.getGameType());

            imageTeam1.setImageResource(NBAUtils.getTeamLogoById(mMatch.getTeamId1()));
            textTeam1.setText(mMatch.getTeamName1());
            imageTeam2.setImageResource(NBAUtils.getTeamLogoById(mMatch.getTeamId2()));
            textTeam2.setText(mMatch.getTeamName2());

            // The shown scores are strings, while the coloring below compares the int getters, so
            // text and color come from separate values.
            String teamScore1 = mMatch.getTeamScore1();
            String teamScore2 = mMatch.getTeamScore2();

            int score1 = mMatch.getScore1();
            int score2 = mMatch.getScore2();

            textScore1.setText(teamScore1);
            textScore2.setText(teamScore2);

            // The higher score keeps the normal text color and the lower one turns gray, while 0-0
            // grays both. A tie at nonzero scores, e.g. 98-98, matches no branch and keeps the
            // layout's colors.
            if (score1 == 0 && score2 == 0) {
                textScore1.setTextColor(getResources().getColor(R.color.gray));
                textScore2.setTextColor(getResources().getColor(R.color.gray));
            } else if (score1 > score2) {
                textScore1.setTextColor(getResources().getColor(R.color.default_content_text_color));
                textScore2.setTextColor(getResources().getColor(R.color.gray));
            } else if (score1 < score2) {
                textScore1.setTextColor(getResources().getColor(R.color.gray));
                textScore2.setTextColor(getResources().getColor(R.color.default_content_text_color));
            }

            MatchList.MatchTeam away = mMatch.getAway();
            MatchList.MatchTeam home = mMatch.getHome();

            // Records and both tables need both team objects. If either is null, no rows are added
            // and both sections are hidden further down.
            if (away != null && home != null) {
                // For example, 30 wins and 12 losses are passed as the two arguments of
                // team_record_format.
                String record1 = getString(R.string.team_record_format, away.getWins(), away.getLosses());
                String record2 = getString(R.string.team_record_format, home.getWins(), home.getLosses());

                textRecord1.setText(record1);
                textRecord2.setText(record2);

                MatchList.MatchScore awayScore = away.getScoring();
                MatchList.MatchScore homeScore = home.getScoring();

                if (awayScore != null && homeScore != null) {
                    // Four regulation periods are always listed, and a larger quarter value adds
                    // overtime rows. For example, quarter "6" gives six rows: four quarters plus
                    // two overtimes. A null or empty quarter keeps 4, and a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int periods = 4;
                    String quarter = mMatch.getQuarter();
                    if (!TextUtils.isEmpty(quarter)) {
                        int max = Integer.parseInt(quarter);
                        if (max > periods) {
                            periods = max;
                        }
                    }
                    for (int i = 1; i <= periods; i++) {
                        View item = mLayoutInflater.inflate(R.layout.score_item, mGroupScoreDetails, false);
                        TextView text1 = item.findViewById(R.id.text1);
                        TextView text2 = item.findViewById(R.id.text2);
                        TextView text3 = item.findViewById(R.id.text3);

                        // Rows 1 to 4 format their number through part_format. Later rows append
                        // the overtime index to the overtime string, so i = 5 shows that string
                        // followed by 1.
                        if (i <= 4) {
                            text2.setText(getString(R.string.part_format, String.valueOf(i)));
                        } else {
                            text2.setText(getString(R.string.overtime) + (i - 4));
                        }
                        text2.setTypeface(Typeface.DEFAULT_BOLD);
                        text2.setBackgroundColor(getResources().getColor(R.color.table_title_background_color));

                        // Each period index reads its own getter pair, and a missing score on
                        // either side shows "- -". Only indexes up to 10 have a branch, so any row
                        // past 10 keeps the layout's default texts in its side cells.
                        if (i == 1) {
                            String awayScore1 = awayScore.getScore1();
                            String homeScore1 = homeScore.getScore1();
                            if (TextUtils.isEmpty(awayScore1)) {
                                awayScore1 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore1)) {
                                homeScore1 = "- -";
                            }
                            text1.setText(awayScore1);
                            text3.setText(homeScore1);
                        } else if (i == 2) {
                            String awayScore2 = awayScore.getScore2();
                            String homeScore2 = homeScore.getScore2();
                            if (TextUtils.isEmpty(awayScore2)) {
                                awayScore2 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore2)) {
                                homeScore2 = "- -";
                            }
                            text1.setText(awayScore2);
                            text3.setText(homeScore2);
                        } else if (i == 3) {
                            String awayScore3 = awayScore.getScore3();
                            String homeScore3 = homeScore.getScore3();
                            if (TextUtils.isEmpty(awayScore3)) {
                                awayScore3 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore3)) {
                                homeScore3 = "- -";
                            }
                            text1.setText(awayScore3);
                            text3.setText(homeScore3);
                        } else if (i == 4) {
                            String awayScore4 = awayScore.getScore4();
                            String homeScore4 = homeScore.getScore4();
                            if (TextUtils.isEmpty(awayScore4)) {
                                awayScore4 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore4)) {
                                homeScore4 = "- -";
                            }
                            text1.setText(awayScore4);
                            text3.setText(homeScore4);
                        } else if (i == 5) {
                            String awayScore5 = awayScore.getScore5();
                            String homeScore5 = homeScore.getScore5();
                            if (TextUtils.isEmpty(awayScore5)) {
                                awayScore5 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore5)) {
                                homeScore5 = "- -";
                            }
                            text1.setText(awayScore5);
                            text3.setText(homeScore5);
                        } else if (i == 6) {
                            String awayScore6 = awayScore.getScore6();
                            String homeScore6 = homeScore.getScore6();
                            if (TextUtils.isEmpty(awayScore6)) {
                                awayScore6 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore6)) {
                                homeScore6 = "- -";
                            }
                            text1.setText(awayScore6);
                            text3.setText(homeScore6);
                        } else if (i == 7) {
                            String awayScore7 = awayScore.getScore7();
                            String homeScore7 = homeScore.getScore7();
                            if (TextUtils.isEmpty(awayScore7)) {
                                awayScore7 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore7)) {
                                homeScore7 = "- -";
                            }
                            text1.setText(awayScore7);
                            text3.setText(homeScore7);
                        } else if (i == 8) {
                            String awayScore8 = awayScore.getScore8();
                            String homeScore8 = homeScore.getScore8();
                            if (TextUtils.isEmpty(awayScore8)) {
                                awayScore8 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore8)) {
                                homeScore8 = "- -";
                            }
                            text1.setText(awayScore8);
                            text3.setText(homeScore8);
                        } else if (i == 9) {
                            String awayScore9 = awayScore.getScore9();
                            String homeScore9 = homeScore.getScore9();
                            if (TextUtils.isEmpty(awayScore9)) {
                                awayScore9 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore9)) {
                                homeScore9 = "- -";
                            }
                            text1.setText(awayScore9);
                            text3.setText(homeScore9);
                        } else if (i == 10) {
                            String awayScore10 = awayScore.getScore10();
                            String homeScore10 = homeScore.getScore10();
                            if (TextUtils.isEmpty(awayScore10)) {
                                awayScore10 = "- -";
                            }
                            if (TextUtils.isEmpty(homeScore10)) {
                                homeScore10 = "- -";
                            }
                            text1.setText(awayScore10);
                            text3.setText(homeScore10);
                        }
                        // Rows are appended in period order, so the table reads top to bottom from
                        // the first quarter.
                        mGroupScoreDetails.addView(item);
                    }

                }

                // Leader rows pair the away and home arrays by index. They are added only when
                // both arrays are non-empty and of equal length; otherwise the leaders table gets
                // no rows.
                MatchList.MatchLeader[] awayLeader = away.getLeader();
                MatchList.MatchLeader[] homeLeader = home.getLeader();

                if (awayLeader != null && awayLeader.length > 0 && homeLeader != null && homeLeader.length > 0) {
                    if (awayLeader.length == homeLeader.length) {
                        for (int i = 0; i < awayLeader.length; i++) {
                            MatchList.MatchLeader away_l = awayLeader[i];
                            MatchList.MatchLeader home_l = homeLeader[i];

                            View item = mLayoutInflater.inflate(R.layout.score_item, mGroupAllTheBest, false);
                            TextView text1 = item.findViewById(R.id.text1);
                            TextView text2 = item.findViewById(R.id.text2);
                            TextView text3 = item.findViewById(R.id.text3);

                            // The dash appears only when both player and stat are empty. If just
                            // one is empty, the other is still joined with a space.
                            if (TextUtils.isEmpty(away_l.getPlayer()) && TextUtils.isEmpty(away_l.getStat())) {
                                text1.setText("- -");
                            } else {
                                text1.setText(away_l.getPlayer() + " " + away_l.getStat());
                            }

                            // The middle label comes from the away entry only. The keys points,
                            // rebounds and assists are replaced by localized strings, and any
                            // other key is shown as it is.
                            String type = away_l.getItem();
                            if ("points".equals(type)) {
                                type = getString(R.string.points);
                            } else if ("rebounds".equals(type)) {
                                type = getString(R.string.rebounds);
                            } else if ("assists".equals(type)) {
                                type = getString(R.string.assists);
                            }
                            text2.setText(type);
                            text2.setTypeface(Typeface.DEFAULT_BOLD);
                            text2.setBackgroundColor(getResources().getColor(R.color.table_title_background_color));

                            if (TextUtils.isEmpty(home_l.getPlayer()) && TextUtils.isEmpty(home_l.getStat())) {
                                text3.setText("- -");
                            } else {
                                text3.setText(home_l.getPlayer() + " " + home_l.getStat());
                            }

                            mGroupAllTheBest.addView(item);
                        }
                    }
                }
            }

            // Each section's heading and table are shown or hidden together, so a match without
            // scoring or leader data shows no empty heading.
            if (mGroupScoreDetails.getChildCount() > 0) {
                mTextScoreDetails.setVisibility(View.VISIBLE);
                mGroupScoreDetails.setVisibility(View.VISIBLE);
            } else {
                mTextScoreDetails.setVisibility(View.GONE);
                mGroupScoreDetails.setVisibility(View.GONE);
            }

            if (mGroupAllTheBest.getChildCount() > 0) {
                mTextAllTheBest.setVisibility(View.VISIBLE);
                mGroupAllTheBest.setVisibility(View.VISIBLE);
            } else {
                mTextAllTheBest.setVisibility(View.GONE);
                mGroupAllTheBest.setVisibility(View.GONE);
            }

            // Added last, after the tables below it are already filled.
            mGroupTeamScore.addView(itemView);

            String news_url = mMatch.getNews_url();
            String live_url = mMatch.getLive_url();

            //show buttons
            boolean isShowBtnBattle = ((mMatchDetailButtonState & 1) == 1);
            // Each button has its own bit. For example, state 5 (1 + 4) allows Battle and Live but
            // hides Stats.
            boolean isShowBtnStats = ((mMatchDetailButtonState & 2) == 2);
            boolean isShowBtnLive = ((mMatchDetailButtonState & 4) == 4);

            // A button is visible only when its URL is non-empty, its bit is set and the inherited
            // mOnlineDisplayAds flag is true. Battle depends on news_url, while Stats and Live
            // both depend on live_url.
            if (TextUtils.isEmpty(news_url) || !isShowBtnBattle || !mOnlineDisplayAds) {
                mBtnBattle.setVisibility(View.GONE);
            } else {
                mBtnBattle.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(live_url) || !isShowBtnStats || !mOnlineDisplayAds) {
                mBtnStats.setVisibility(View.GONE);
            } else {
                mBtnStats.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(live_url) || !isShowBtnLive || !mOnlineDisplayAds) {
                mBtnLive.setVisibility(View.GONE);
            } else {
                mBtnLive.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields bound in onCreate.
        if (view == mBtnBack) {
            finish();
        } else if (view == mBtnBattle) {
            openMatchBattle(mMatch);
        } else if (view == mBtnStats) {
            openMatchStats(mMatch);
        } else if (view == mBtnLive) {
            openMatchLive(mMatch);
        }
    }

    /**
     * Bitmask of allowed detail buttons using bits 1, 2 and 4. onCreate replaces it from config
     * before displayMatch reads it.
     */
    private int mMatchDetailButtonState = 7;

    /**
     * Entry point for other screens. The match goes in as a Serializable extra under
     * "extra_match", which onCreate casts back to MatchList.Match.
     */
    public static void open(Context context, MatchList.Match match) {
        Intent to = new Intent(context, MatchDetailsActivity.class);
        to.putExtra("extra_match", match);
        context.startActivity(to);
    }

}
