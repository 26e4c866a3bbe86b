/*
 * Shows the rebounds leaderboard as a fixed left column beside a detail table that scrolls
 * sideways, adding rows twenty at a time. onCreate binds the views and starts LoadTopAsyncTask
 * only when the network check passes. The task's background step stores NBAUtils' rebound list in
 * mAllData. Its completion step builds the table container and appends the first batch through
 * nextPage. The load-more button calls nextPage for each later batch, and mPage and mIndex carry
 * the slice position and added-row count across calls.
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
import net.cybelia.nba.live.data.Backboard;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

/**
 * 篮板榜
 */
public class BackboardTopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pages of twenty already shown; it determines where the next slice starts and grows by one
     * per non-empty batch.
     */
    private int                    mPage   = 0;

    /**
     * Rows added so far; while it is zero, the row being built is styled as the title row, which
     * makes the first non-null entry the header.
     */
    private int                    mIndex  = 0;

    /**
     * Filled by the background step; nextPage does nothing until it is non-null.
     */
    private List<Backboard>        mAllData;

    private ImageButton            mBtnBack;

    private Button                 mBtnLoadMore;

    private TextView               mTextTitle;

    private View                   mProgress;

    private TextView               mTextEmpty;

    private LinearLayout           mGroupData;

    /**
     * Detail table filled by nextPage; assigned in onPostExecute together with mGroupLeft, which
     * must happen before any page is appended.
     */
    private TableLayout            mGroupTeam;

    /**
     * Left column table receiving the first two fields of each entry, one item per detail row.
     */
    private TableLayout            mGroupLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The assists screen uses the same layout; the title string set below is the only
        // difference in setup.
        setContentView(R.layout.activity_player_top);

        mGroupData = (LinearLayout) findViewById(R.id.groupData);

        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
        mTextEmpty = (TextView) findViewById(R.id.textEmpty);

        // The title resource decides which board the shared layout presents.
        mTextTitle.setText(R.string.broad_top);

        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);
        mBtnLoadMore.setOnClickListener(this);

        // With no connection, only the no-network message appears and the table is never built.
        boolean isConnected = NetworkUtils.isConnected(getBaseContext());

        if (isConnected) {
            (new LoadTopAsyncTask()).execute();
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mTextEmpty.setText(R.string.no_network);
        }
    }

    /**
     * Loads the list off the UI thread and, when done, hides the progress view, builds the
     * container and shows page zero.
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
            // The list is passed to onPostExecute through this field; the task's return value is
            // always null.
            mAllData = NBAUtils.getTopBackboard();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }

            // Inflated with attachToRoot false and added explicitly; every run of the task adds
            // one more container.
            View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);

            TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
            mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
            mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);

            // The team heading is hidden because this board lists players, not a team.
            textTeam.setVisibility(View.GONE);
            mGroupData.addView(groupTop);

            // Page zero is appended now; each later page comes from the load-more button.
            displayFunctionPrompt(R.string.left_right_scroll);
            nextPage();
        }

    }

    /**
     * Appends entries start through end-1 and toggles the load-more button on whether more remain.
     * With 25 entries, the first call shows 0–19 and keeps the button visible. The second shows
     * 20–24 and hides it, and any further call sees start 40 not below 25 and adds nothing.
     */
    private void nextPage() {
        if (mAllData != null) {
            // Start index of the slice; when it reaches or passes the list size, the method
            // returns without changes.
            int start = mPage * 20;
            int allSize = mAllData.size();
            if (start < allSize) {
                int end;
                // When the next boundary equals the size, for example 20 entries, this page is the
                // last one and the button is hidden.
                if ((mPage + 1) * 20 < allSize) {
                    end = (mPage + 1) * 20;
                    mBtnLoadMore.setVisibility(View.VISIBLE);
                } else {
                    end = allSize;
                    mBtnLoadMore.setVisibility(View.GONE);
                }

                for (int index = start; index < end; index++) {
                    Backboard data = mAllData.get(index);
                    // A null entry takes a place in the slice but produces no row and leaves
                    // mIndex unchanged.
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

                    // Two fields go to the left column and five to the first five detail cells.
                    textLeft1.setText(data.data1);
                    textLeft2.setText(data.data2);

                    text1.setText(data.data3);
                    text2.setText(data.data4);
                    text3.setText(data.data5);
                    text4.setText(data.data6);
                    text5.setText(data.data7);

                    // Only five of the thirteen detail cells carry data here, so the other eight
                    // are hidden.
                    text6.setVisibility(View.GONE);
                    text7.setVisibility(View.GONE);
                    text8.setVisibility(View.GONE);
                    text9.setVisibility(View.GONE);

                    text10.setVisibility(View.GONE);
                    text11.setVisibility(View.GONE);
                    text12.setVisibility(View.GONE);
                    text13.setVisibility(View.GONE);

                    // The hidden cells are styled as well, which has no visible effect while they
                    // stay gone.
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

                    // The two views are added in step so rows in the left and right tables stay
                    // aligned.
                    mGroupTeam.addView(groupDetail);
                    mGroupLeft.addView(leftItem);

                    // Counted only for rows actually added, so header detection ignores skipped
                    // nulls.
                    mIndex++;
                }
                // Moves to the next page only after a non-empty slice.
                mPage++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Identity checks against the two buttons wired in onCreate; other views are ignored.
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
        Intent intent = new Intent(context, BackboardTopActivity.class);
        context.startActivity(intent);
    }

}
