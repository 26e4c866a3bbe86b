/*
 * Shows the assists leaderboard as a fixed left column beside a detail table that scrolls
 * sideways, adding rows twenty at a time. onCreate binds the views and starts LoadTopAsyncTask
 * only when a network connection is reported. The task's background step fills mAllData from
 * NBAUtils. Its completion step inflates the table container and calls nextPage for the first
 * batch. Each press of the load-more button calls nextPage again, and mPage and mIndex keep the
 * paging position and row count between those calls.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.Assists;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

/**
 * 助攻榜
 */
public class AssistsTopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of twenty-entry pages already appended; nextPage computes the next slice from it and
     * advances it after each non-empty batch.
     */
    private int                 mPage   = 0;

    /**
     * Count of rows actually added across all pages; only the row added while it is zero gets
     * title styling, so the first non-null entry in the list serves as the header row.
     */
    private int                 mIndex  = 0;

    /**
     * Full list written by the background step; while it is null, nextPage adds nothing.
     */
    private List<Assists>       mAllData;

    private ImageButton         mBtnBack;

    private Button              mBtnLoadMore;

    private TextView            mTextTitle;

    private View                mProgress;

    private TextView            mTextEmpty;

    private LinearLayout        mGroupData;

    /**
     * Right-hand table for the detail cells of each row; both tables are assigned only in
     * onPostExecute, and nextPage appends to them, so it relies on that step having run first.
     */
    private TableLayout         mGroupTeam;

    /**
     * Fixed left table holding the first two fields of each entry, kept row-for-row parallel with
     * mGroupTeam.
     */
    private TableLayout         mGroupLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rebounds screen uses the same layout; only the title text set below tells them
        // apart.
        setContentView(R.layout.activity_player_top);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);

        mGroupData = (LinearLayout) findViewById(R.id.groupData);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mTextEmpty = (TextView) findViewById(R.id.textEmpty);

        mTextTitle.setText(R.string.assists_top);
        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);
        mBtnLoadMore.setOnClickListener(this);

        // Without a connection, the empty-state text shows the no-network message and no fetch is
        // started, so no table is ever built.
        boolean isConnected = NetworkUtils.isConnected(getBaseContext());

        if (isConnected) {
            (new LoadTopAsyncTask()).execute();
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mTextEmpty.setText(R.string.no_network);
        }
    }

    /**
     * Fetches off the UI thread, then builds the table container and the first page on completion;
     * the progress view is null-checked in both steps.
     */
    private class LoadTopAsyncTask extends AbstractAsyncTask<Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The list reaches the completion step through the mAllData field, not through the
            // task's result, which stays null.
            mAllData = NBAUtils.getTopAssists();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }

            // Inflated detached (false) and added explicitly below; each run of the task adds one
            // more container to mGroupData.
            View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);

            TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
            mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
            mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);

            // The team heading in group_top does not apply to this player list, so it is hidden.
            textTeam.setVisibility(View.GONE);
            mGroupData.addView(groupTop);

            displayFunctionPrompt(R.string.left_right_scroll);
            // Renders page zero; later pages are appended to the same two tables by the load-more
            // button.
            nextPage();
        }

    }

    /**
     * Appends the next slice of up to twenty entries and shows the load-more button only while
     * entries remain beyond it. With 45 entries, the first two calls cover 0–19 and 20–39 with the
     * button visible, and the third covers 40–44 and hides it. A fourth call finds start 60 not
     * below 45 and does nothing.
     */
    private void nextPage() {
        if (mAllData != null) {
            int start = mPage * 20;
            int allSize = mAllData.size();
            if (start < allSize) {
                int end;
                // Strict comparison: with exactly 40 entries, the second page ends at 40 and hides
                // the button, since nothing is left.
                if ((mPage + 1) * 20 < allSize) {
                    end = (mPage + 1) * 20;
                    mBtnLoadMore.setVisibility(View.VISIBLE);
                } else {
                    end = allSize;
                    mBtnLoadMore.setVisibility(View.GONE);
                }

                for (int index = start; index < end; index++) {
                    Assists data = mAllData.get(index);
                    // A null entry uses a slot in the page but adds no row and does not advance
                    // mIndex, so it can never become the header.
                    if (data == null) {
                        continue;
                    }

                    View groupDetail = mLayoutInflater.inflate(R.layout.data_item, mGroupTeam,
                                    false);
                    View leftItem = mLayoutInflater.inflate(R.layout.left_item, mGroupLeft, false);

                    TextView textLeft1 = (TextView) leftItem.findViewById(R.id.textLeft1);
                    TextView textLeft2 = (TextView) leftItem.findViewById(R.id.textLeft2);

                    TextView text1 = (TextView) groupDetail.findViewById(R.id.text1);
                    TextView text2 = (TextView) groupDetail.findViewById(R.id.text2);
                    TextView text3 = (TextView) groupDetail.findViewById(R.id.text3);
                    TextView text4 = (TextView) groupDetail.findViewById(R.id.text4);
                    TextView text5 = (TextView) groupDetail.findViewById(R.id.text5);
                    TextView text6 = (TextView) groupDetail.findViewById(R.id.text6);
                    TextView text7 = (TextView) groupDetail.findViewById(R.id.text7);
                    TextView text8 = (TextView) groupDetail.findViewById(R.id.text8);
                    TextView text9 = (TextView) groupDetail.findViewById(R.id.text9);
                    TextView text10 = (TextView) groupDetail.findViewById(R.id.text10);
                    TextView text11 = (TextView) groupDetail.findViewById(R.id.text11);
                    TextView text12 = (TextView) groupDetail.findViewById(R.id.text12);
                    TextView text13 = (TextView) groupDetail.findViewById(R.id.text13);

                    // The first two fields go to the left column and the next five fill the first
                    // five detail cells.
                    textLeft1.setText(data.data1);
                    textLeft2.setText(data.data2);

                    text1.setText(data.data3);
                    text2.setText(data.data4);
                    text3.setText(data.data5);
                    text4.setText(data.data6);
                    text5.setText(data.data7);

                    // The row layout has thirteen cells; this board fills five and hides the other
                    // eight.
                    text6.setVisibility(View.GONE);
                    text7.setVisibility(View.GONE);
                    text8.setVisibility(View.GONE);
                    text9.setVisibility(View.GONE);

                    text10.setVisibility(View.GONE);
                    text11.setVisibility(View.GONE);
                    text12.setVisibility(View.GONE);
                    text13.setVisibility(View.GONE);

                    // Title styling also reaches the eight hidden cells, with no visible effect
                    // while they stay gone.
                    if (mIndex == 0) {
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

                    // Adding one view to each table per entry keeps row n on the left aligned with
                    // row n on the right.
                    mGroupTeam.addView(groupDetail);
                    mGroupLeft.addView(leftItem);

                    mIndex++;
                }
                // Advances only after a non-empty slice; a call past the end leaves mPage
                // unchanged.
                mPage++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two buttons registered in onCreate; any other view is
        // ignored.
        if (mBtnBack == v) {
            finish();
        } else if (mBtnLoadMore == v) {
            nextPage();
        }
    }

    /**
     * Launches this screen with an explicit intent carrying no extras; the data is fetched by the
     * screen itself.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, AssistsTopActivity.class);
        context.startActivity(intent);
    }

}
