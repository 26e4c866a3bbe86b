/*
 * Shows a player scoring ranking in pages of twenty rows. onCreate checks connectivity and starts
 * LoadTopAsyncTask, which stores the whole list in mAllData, builds one table section and calls
 * nextPage for the first page. Each later press of the load-more button calls nextPage again.
 * nextPage appends the next slice, using mPage as the page counter and mIndex as the count of rows
 * added so far. Rows are split between a left table holding the first two fields and a main table
 * holding eight more, kept aligned by adding to both in the same order.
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
import net.cybelia.nba.live.data.PlayerScore;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class ScoreTopActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnBack;

    private TextView    mTextTitle;
    private TextView    mTextEmpty;

    private Button      mBtnLoadMore;

    private LinearLayout mGroupData;
    private View         mProgress;

    /**
     * Created once in onPostExecute and shared by every later nextPage call.
     */
    private TableLayout  mGroupTeam;
    private TableLayout  mGroupLeft;

    /**
     * Whole fetched list; nextPage only reads slices of it.
     */
    private List<PlayerScore> mAllData;

    /**
     * mPage counts pages already shown; mIndex counts rows added across all pages, so only the
     * very first row added (mIndex 0) is styled as a title.
     */
    private int mPage  = 0;
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_top);

        mGroupData = (LinearLayout) findViewById(R.id.groupData);
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mTextTitle = (TextView) findViewById(R.id.textTitle);
        mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
        mTextEmpty = (TextView) findViewById(R.id.textEmpty);
        mTextTitle.setText(R.string.score_top);
        mProgress = findViewById(R.id.progress);

        mBtnBack.setOnClickListener(this);
        mBtnLoadMore.setOnClickListener(this);

        // Offline, no task runs and mAllData stays null, so a load-more press would return at
        // once.
        boolean isConnected = NetworkUtils.isConnected(getBaseContext());
        if (isConnected) {
            new LoadTopAsyncTask().execute();
        } else {
            mTextEmpty.setVisibility(View.VISIBLE);
            mTextEmpty.setText(R.string.no_network);
        }

    }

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
            // The list is stored in the field rather than returned, so onPostExecute and nextPage
            // read it through mAllData.
            mAllData = NBAUtils.getTopPlayerScore();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }

            // The single table section is added even when the fetch returned null; nextPage then
            // returns at once and the section stays empty.
            View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);
            TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
            mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
            mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
            textTeam.setVisibility(View.GONE);
            mGroupData.addView(groupTop);

            displayFunctionPrompt(R.string.left_right_scroll);
            nextPage();
        }
    }

    // Adds the next 20 rows of mAllData to the table
    private void nextPage() {
        if (mAllData == null) {
            return;
        }

        // Worked example with 45 rows: page 0 covers 0 to 19 and shows the button, and page 1
        // covers 20 to 39. Page 2's end of 60 is clipped to 45 and hides the button, and a further
        // call finds 60 >= 45 and returns without changing mPage.
        int sPos = mPage * 20;
        int size = mAllData.size();
        if (sPos >= size) {
            return;
        }

        int ePos = (mPage + 1) * 20;
        // Strictly less: with exactly 40 rows, page 1 ends at 40, which equals the size, so the
        // button is hidden rather than offering an empty page.
        if (ePos < size) {
            ePos = (mPage + 1) * 20;
            mBtnLoadMore.setVisibility(View.VISIBLE);
        } else {
            ePos = size;
            mBtnLoadMore.setVisibility(View.GONE);
        }

        for (int i = sPos; i < ePos; i++) {
            PlayerScore rank = mAllData.get(i);
            // A null entry is skipped without advancing mIndex, so title styling falls to the
            // first non-null row.
            if (rank == null) {
                continue;
            }

            View mainView = mLayoutInflater.inflate(R.layout.data_item, mGroupTeam, false);
            View leftView = mLayoutInflater.inflate(R.layout.left_item, mGroupLeft, false);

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

            textLeft1.setText(rank.data1);
            textLeft2.setText(rank.data2);
            text1.setText(rank.data3);
            text2.setText(rank.data4);
            text3.setText(rank.data5);
            text4.setText(rank.data6);
            text5.setText(rank.data7);
            text6.setText(rank.data8);
            text7.setText(rank.data9);
            text8.setText(rank.data10);
            // Only ten fields are shown for players; the last five cells of the shared data_item
            // layout are hidden.
            text9.setVisibility(View.GONE);
            text10.setVisibility(View.GONE);
            text11.setVisibility(View.GONE);
            text12.setVisibility(View.GONE);
            text13.setVisibility(View.GONE);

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

            mGroupTeam.addView(mainView);
            mGroupLeft.addView(leftView);

            mIndex++;
        }

        // Advanced only after rows are added, so the early returns above leave the page count
        // unchanged.
        mPage += 1;
    }

    @Override
    public void onClick(View view) {
        if (mBtnBack == view) {
            finish();
        } else if (mBtnLoadMore == view) {
            nextPage();
        }
    }

    /**
     * Starts this screen with no extras, since the activity loads its own data.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ScoreTopActivity.class);
        context.startActivity(intent);
    }

}
