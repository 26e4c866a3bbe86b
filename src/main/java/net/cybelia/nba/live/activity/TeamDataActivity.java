/*
 * Shows a paged, two-part table of team statistics: a fixed left table holding rank and team name,
 * and a right table with up to twenty stat columns, of which only the columns passed in the launch
 * intent are shown. The static open method packs the title, type, highlighted column and visible
 * columns into intent extras, and onCreate reads them back. When the network is connected,
 * onCreate starts LoadDataTask. The task fetches the list for the configured season and type in
 * the background, puts an empty team first to serve as the header row, then builds the tables on
 * the UI thread and renders the first page. Each press of the load-more button calls nextPage to
 * append the next twenty entries, with mPage and mIndex carrying progress between calls.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.TeamList;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.NormalUtils;

public class TeamDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;
    private TextView mTextTitle, mTextEmpty;
    private Button mBtnLoadMore;
    private LinearLayout mGroupData;
    private TableLayout mGroupLeft, mGroupRight;
    private View mProgress;

    /**
     * Number of 20-entry pages already rendered; nextPage derives its slice from it and increments
     * it after each non-empty slice.
     */
    private int mPage = 0;
    /**
     * Count of rows actually added to the tables; it is zero only for the first row drawn, which
     * is why entry 0 of mAllData is rendered as the header. Null entries are skipped without
     * incrementing it.
     */
    private int mIndex = 0;
    /**
     * Header placeholder at index 0 followed by the fetched teams; each LoadDataTask run replaces
     * the whole list.
     */
    private List<TeamList.Team> mAllData;
    private String mTitle = null;
    /**
     * Only a default: onCreate overwrites mType from the intent, so it becomes null when the extra
     * is absent.
     */
    private String mType = "points";
    private String mSeason = "2026";
    /**
     * Stat column drawn with setStyleOfItem2 in data rows; -1 leaves every column in the normal
     * style.
     */
    private int mDisplayColumn = -1;
    /**
     * Indices into the twenty stat cells to show, in the order given; null shows only rank and
     * team name. Indices of 20 or more are ignored by the bounds checks in nextPage.
     */
    private int[] mDisplayColumns = null;
    /**
     * Header text per stat column, indexed like text1..text20 and the contents array in nextPage,
     * so all three must stay in step.
     */
    private int[] mTitles = {R.string.games_played, R.string.wins, R.string.losses, R.string.win_pct,
            R.string.minutes,
            R.string.points, R.string.field_goals, R.string.field_goals_pct, R.string.three_points, R.string.three_points_pct,
            R.string.free_throws, R.string.free_throws_pct, R.string.offensive_rebounds, R.string.rebounds, R.string.assists, R.string.turnovers,
            R.string.assists_turnover_ratio, R.string.steals, R.string.blocks, R.string.personal_fouls
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_data);

        mGroupData = (LinearLayout) findViewById(R.id.groupData);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
        mTextEmpty = (TextView) findViewById(R.id.textEmpty);
        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);
        mBtnLoadMore.setOnClickListener(this);

        // Season comes from the config value, falling back to the same default string.
        mSeason = NormalUtils.getConfigParams("nba_data_season", "2026");

        Intent intent = getIntent();

        // The extras are read without defaults for the strings and the array, so a caller that
        // omits them leaves mTitle, mType and mDisplayColumns null.
        if (intent != null) {
            mTitle = intent.getStringExtra("extra_title");
            mType = intent.getStringExtra("extra_type");
            mDisplayColumn = intent.getIntExtra("extra_display_column", -1);
            mDisplayColumns = intent.getIntArrayExtra("extra_display_columns");
        }

        if (mTitle != null) {
            mTextTitle.setText(mTitle);
        }

        // Without a connection nothing is fetched and only the no-network message shows; this
        // method makes no later retry.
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
     * Renders entries from mPage*20 up to (mPage+1)*20, or up to the list end. Example with 31
     * entries (header plus 30 teams): the first call renders 0..19 and shows the button because 20
     * < 31, the second renders 20..30 and hides it, and a third finds start 40 >= 31 and does
     * nothing. It adds rows to mGroupLeft and mGroupRight, so onPostExecute must have assigned
     * them first.
     */
    private void nextPage() {

        // mAllData stays null until LoadDataTask has run.
        if (mAllData != null) {

            int start = mPage * 20, end = mAllData.size();

            if (start < end) {

                // The button is visible only while entries remain after this page.
                if ((mPage + 1) * 20 < end) {
                    end = (mPage + 1) * 20;
                    mBtnLoadMore.setVisibility(View.VISIBLE);
                } else {
                    mBtnLoadMore.setVisibility(View.GONE);
                }

                while (start < end) {
                    TeamList.Team team = mAllData.get(start);

                    if (team != null) {
                        // Each entry inflates one row for each table, and both are added together
                        // so row n of the left table and row n of the right table describe the
                        // same team.
                        View tableRow = mLayoutInflater.inflate(R.layout.data_item, mGroupRight, false);
                        View tableLeft = mLayoutInflater.inflate(R.layout.left_item2, mGroupLeft, false);

                        TextView textLeft1 = (TextView) tableLeft.findViewById(R.id.textLeft1);
                        TextView textLeft2 = (TextView) tableLeft.findViewById(R.id.textLeft2);
                        TextView text1 = (TextView) tableRow.findViewById(R.id.text1);
                        TextView text2 = (TextView) tableRow.findViewById(R.id.text2);
                        TextView text3 = (TextView) tableRow.findViewById(R.id.text3);
                        TextView text4 = (TextView) tableRow.findViewById(R.id.text4);
                        TextView text5 = (TextView) tableRow.findViewById(R.id.text5);
                        TextView text6 = (TextView) tableRow.findViewById(R.id.text6);
                        TextView text7 = (TextView) tableRow.findViewById(R.id.text7);
                        TextView text8 = (TextView) tableRow.findViewById(R.id.text8);
                        TextView text9 = (TextView) tableRow.findViewById(R.id.text9);
                        TextView text10 = (TextView) tableRow.findViewById(R.id.text10);
                        TextView text11 = (TextView) tableRow.findViewById(R.id.text11);
                        TextView text12 = (TextView) tableRow.findViewById(R.id.text12);
                        TextView text13 = (TextView) tableRow.findViewById(R.id.text13);
                        TextView text14 = (TextView) tableRow.findViewById(R.id.text14);
                        TextView text15 = (TextView) tableRow.findViewById(R.id.text15);
                        TextView text16 = (TextView) tableRow.findViewById(R.id.text16);
                        TextView text17 = (TextView) tableRow.findViewById(R.id.text17);
                        TextView text18 = (TextView) tableRow.findViewById(R.id.text18);
                        TextView text19 = (TextView) tableRow.findViewById(R.id.text19);
                        TextView text20 = (TextView) tableRow.findViewById(R.id.text20);

                        // All twenty cells start hidden so that only the requested columns become
                        // visible.
                        text1.setVisibility(View.GONE);
                        text2.setVisibility(View.GONE);
                        text3.setVisibility(View.GONE);
                        text4.setVisibility(View.GONE);
                        text5.setVisibility(View.GONE);
                        text6.setVisibility(View.GONE);
                        text7.setVisibility(View.GONE);
                        text8.setVisibility(View.GONE);
                        text9.setVisibility(View.GONE);
                        text10.setVisibility(View.GONE);
                        text11.setVisibility(View.GONE);
                        text12.setVisibility(View.GONE);
                        text13.setVisibility(View.GONE);
                        text14.setVisibility(View.GONE);
                        text15.setVisibility(View.GONE);
                        text16.setVisibility(View.GONE);
                        text17.setVisibility(View.GONE);
                        text18.setVisibility(View.GONE);
                        text19.setVisibility(View.GONE);
                        text20.setVisibility(View.GONE);

                        // Index access lets a column number from mDisplayColumns select its cell,
                        // with 0 mapping to text1 and 19 to text20.
                        List<TextView> textList = new ArrayList<TextView>();
                        textList.add(text1);
                        textList.add(text2);
                        textList.add(text3);
                        textList.add(text4);
                        textList.add(text5);
                        textList.add(text6);
                        textList.add(text7);
                        textList.add(text8);
                        textList.add(text9);
                        textList.add(text10);
                        textList.add(text11);
                        textList.add(text12);
                        textList.add(text13);
                        textList.add(text14);
                        textList.add(text15);
                        textList.add(text16);
                        textList.add(text17);
                        textList.add(text18);
                        textList.add(text19);
                        textList.add(text20);

                        // The first row is the column header
                        if (mIndex == 0) {
                            textLeft1.setText(R.string.rank);
                            textLeft2.setText(R.string.team_name);

                            setStyleOfTitle(textLeft1);
                            setStyleOfTitle(textLeft2);

                            // Header cells take their text from mTitles and the title style; with
                            // no column list the header has only rank and team name.
                            if (mDisplayColumns != null) {

                                for (int i = 0; i < mDisplayColumns.length; i++) {
                                    int column = mDisplayColumns[i];

                                    if (column < textList.size()) {
                                        TextView textView = textList.get(column);

                                        if (column < mTitles.length) {
                                            textView.setText(mTitles[column]);
                                        }

                                        textView.setVisibility(View.VISIBLE);
                                        setStyleOfTitle(textView);
                                    }

                                }
                            }
                        } else {
                            // Data rows show the rank reported for the team, not the row position.
                            textLeft1.setText(team.getRank());
                            textLeft2.setText(team.getTeam_name());

                            setStyleOfItem(textLeft1);
                            setStyleOfItem(textLeft2);

                            String games = team.getGames(), wins = team.getWins(), losses = team.getLosses(),
                                    win_pct = team.getWin_pct(), minutes = team.getMinutes(), points = team.getPoints(), field_goals_made = team.getField_goals_made(),
                                    field_goals_att = team.getField_goals_att(), field_goals_pct = team.getField_goals_pct(), three_points_made = team.getThree_points_made(),
                                    three_points_att = team.getThree_points_att(), three_points_pct = team.getThree_points_pct();

                            String free_throws_made = team.getFree_throws_made(), free_throws_att = team.getFree_throws_att(),
                                    free_throws_pct = team.getFree_throws_pct(), offensive_rebounds = team.getOffensive_rebounds(),
                                    rebounds = team.getRebounds(), assists = team.getAssists(), turnovers = team.getTurnovers(),
                                    assists_turnover_ratio = team.getAssists_turnover_ratio();

                            String steals = team.getSteals(), blocks = team.getBlocks(), personal_fouls = team.getPersonal_fouls();

                            // Slot n holds the value for the cell at textList index n and the
                            // header at mTitles[n]. Slots left unset stay null, and their cells
                            // keep whatever text the inflated layout gives them.
                            final String[] contents = new String[20];

                            contents[0] = games;
                            contents[1] = wins;
                            contents[2] = losses;

                            // The parsed value is treated as a fraction: it is multiplied by 100
                            // for a percent and by another 100 before rounding, then divided by
                            // 100, keeping two decimals. For example "0.4567" gives 4567, then
                            // 45.67, shown as "45.67%". An unparseable string leaves percent at 0
                            // and shows "0.0%".
                            if (!TextUtils.isEmpty(win_pct)) {

                                float percent = 0;
                                try {
                                    percent = Float.parseFloat(win_pct);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                contents[3] = (Math.round(percent * 100F * 100F) / 100F) + "%";
                            }

                            contents[4] = minutes;
                            contents[5] = points;
                            // Made and attempted counts are joined with a hyphen, for example
                            // "40-85"; the three-point and free-throw pairs below follow the same
                            // form.
                            contents[6] = field_goals_made + "-" + field_goals_att;

                            if (!TextUtils.isEmpty(field_goals_pct)) {

                                float percent = 0;
                                try {
                                    percent = Float.parseFloat(field_goals_pct);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                contents[7] = (Math.round(percent * 100F * 100F) / 100F) + "%";
                            }

                            contents[8] = three_points_made + "-" + three_points_att;

                            // Same two-decimal percent conversion as the win percentage, applied
                            // to the three-point rate.
                            if (!TextUtils.isEmpty(three_points_pct)) {

                                float percent = 0;
                                try {
                                    percent = Float.parseFloat(three_points_pct);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                contents[9] = (Math.round(percent * 100F * 100F) / 100F) + "%";
                            }

                            contents[10] = free_throws_made + "-" + free_throws_att;

                            if (!TextUtils.isEmpty(free_throws_pct)) {

                                float percent = 0;
                                try {
                                    percent = Float.parseFloat(free_throws_pct);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                contents[11] = (Math.round(percent * 100F * 100F) / 100F) + "%";
                            }

                            contents[12] = offensive_rebounds;
                            contents[13] = rebounds;
                            contents[14] = assists;
                            contents[15] = turnovers;
                            contents[16] = assists_turnover_ratio;
                            contents[17] = steals;
                            contents[18] = blocks;
                            contents[19] = personal_fouls;

                            // For each requested column, a non-null value replaces the cell text,
                            // the cell is shown, and the column equal to mDisplayColumn gets the
                            // highlight style.
                            if (mDisplayColumns != null) {

                                for (int i = 0; i < mDisplayColumns.length; i++) {
                                    int column = mDisplayColumns[i];

                                    if (column < textList.size()) {
                                        TextView textView = textList.get(column);
                                        String content = null;

                                        if (column < contents.length) {
                                            content = contents[column];

                                            if (content != null) {
                                                textView.setText(content);
                                            }
                                        }

                                        textView.setVisibility(View.VISIBLE);

                                        if (mDisplayColumn >= 0 && mDisplayColumn == column) {
                                            setStyleOfItem2(textView);
                                        } else {
                                            setStyleOfItem(textView);
                                        }
                                    }

                                }
                            }
                        }

                        // Both rows are appended before mIndex advances, so every later entry is
                        // rendered as data.
                        mGroupRight.addView(tableRow);
                        mGroupLeft.addView(tableLeft);

                        mIndex++;
                    }

                    // start advances even for a null entry, so a null consumes a slot on the page
                    // without producing a row.
                    start++;
                }

                // mPage advances only when the slice had entries, so repeated calls past the end
                // leave it unchanged.
                mPage++;
            }
        }
    }

    /**
     * Back closes the screen; load-more appends the next page to the existing tables.
     */
    @Override
    public void onClick(View v) {
        if (mBtnBack == v) {
            finish();
        } else if (mBtnLoadMore == v) {
            nextPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Counterpart of loadNativeAD, which onPostExecute calls after a non-empty load.
        destroyNativeAD();
    }

    /**
     * Fetches the team list off the UI thread and returns true when nothing was fetched; the
     * Boolean means "empty", not "success".
     */
    private class LoadDataTask extends AbstractAsyncTask<Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            mAllData = new ArrayList<TeamList.Team>();

            // Placeholder entry that becomes the header row
            TeamList.Team header = new TeamList.Team();

            mAllData.add(header);

            // The header placeholder is kept even when the fetch returns nothing, so emptiness is
            // judged on the fetched list alone and never on mAllData.
            List<TeamList.Team> allData = NBAUtils.getTeamData(mSeason, mType);

            boolean empty = NormalUtils.isEmpty(allData);

            if (!empty) {
                mAllData.addAll(allData);
            }

            return empty;
        }

        @Override
        protected void onPostExecute(Boolean empty) {
            super.onPostExecute(empty);

            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }

            // On an empty result no table group is built, so mGroupLeft and mGroupRight remain
            // unassigned.
            if (empty) {
                mTextEmpty.setVisibility(View.VISIBLE);
                mTextEmpty.setText(R.string.no_data);
            } else {
                mTextEmpty.setVisibility(View.GONE);

                // The group layout holds both tables and its own title is hidden. It is attached
                // and the table fields are assigned before nextPage, which adds rows to them.
                View group = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);

                TextView textTitle = (TextView) group.findViewById(R.id.textTitle);

                mGroupRight = (TableLayout) group.findViewById(R.id.groupRight);
                mGroupLeft = (TableLayout) group.findViewById(R.id.groupLeft);

                textTitle.setVisibility(View.GONE);

                mGroupData.addView(group);

                displayFunctionPrompt(R.string.left_right_scroll);

                // The first page holds the header plus up to nineteen teams, because the header
                // occupies slot 0 of the first twenty.
                nextPage();

                loadNativeAD();
            }
        }
    }

    /**
     * Static launcher. The values in displayColumns index the stat columns in mTitles order, and
     * displayColumn is highlighted only if it is also listed in displayColumns.
     */
    public static void open(Context context, String title, String type, int displayColumn, int[] displayColumns) {
        Intent intent = new Intent(context, TeamDataActivity.class);

        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_display_column", displayColumn);
        intent.putExtra("extra_display_columns", displayColumns);

        context.startActivity(intent);
    }
}
