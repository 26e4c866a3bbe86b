/*
 * Shows the Miss list in a table, twenty rows at a time, in the order the fetch returns it.
 * onCreate checks the network and starts LoadTopAsyncTask, which stores the fetched list in
 * mAllData. onPostExecute builds the table container, which sets mGroupTeam and mGroupLeft, and
 * shows the first page through nextPage. Later taps on the load-more button call nextPage again.
 * mPage and mIndex carry the paging position between calls.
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
import net.cybelia.nba.live.data.Miss;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class MissTopActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnLoadMore;
	private TextView mTextTitle;
	private ImageButton mBtnBack;
	private TextView mTextEmpty;
	private View mProgress;
	private LinearLayout mGroupData;
	private TableLayout mGroupTeam;
	private TableLayout mGroupLeft;
	
	/**
	 * Number of pages already appended; it sets where the next slice begins.
	 */
	private int mPage = 0;
	/**
	 * Count of rows added so far; here it only decides which row gets the title style, since the
	 * left column always shows data1.
	 */
	private int mIndex = 0;
	/**
	 * Fetched list, left unsorted; null until the task finishes, and also when the fetch returns
	 * nothing.
	 */
	private List<Miss> mAllData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_top);

		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mGroupData = (LinearLayout) findViewById(R.id.groupData);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);

		mTextTitle.setText(R.string.miss_top);
		
		mProgress = findViewById(R.id.progress);

		mBtnBack.setOnClickListener(this);
		mBtnLoadMore.setOnClickListener(this);

		// When offline only the no-network text appears; mAllData stays null, so nextPage never
		// adds rows.
		boolean isConnected = NetworkUtils.isConnected(getBaseContext());
		if (isConnected) {
			new LoadTopAsyncTask().execute();
		} else {
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(R.string.no_network);
		}
	}

	/**
	 * Appends rows [mPage*20, min((mPage+1)*20, size)). For example, with 25 entries the first
	 * call shows 0-19 and keeps the button visible, and the second shows 20-24 and hides it. It
	 * requires mGroupTeam and mGroupLeft to have been set by onPostExecute.
	 */
	private void nextPage() {
		if (mAllData==null) {
			return;
		}
		int start = mPage * 20;
		int size = mAllData.size();
		// Returns without touching mPage once all entries are shown, so repeated taps are
		// harmless.
		if (start >= size) {
			return;
		}
		if (((mPage + 1) * 20) < size) {
			size = (mPage + 1) * 20;
			mBtnLoadMore.setVisibility(View.VISIBLE);
		} else {
			mBtnLoadMore.setVisibility(View.GONE);
		}
		for (int i = start; i < size; i++) {
			Miss item = mAllData.get(i);
			// Skipped entries add no row and do not advance mIndex.
			if (item == null) {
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

			// Both left cells come straight from the entry, so the header's own text and each
			// row's own data1 are shown unchanged.
			textLeft1.setText(item.data1);
			textLeft2.setText(item.data2);
			// Only data3 to data7 are shown; from text6 on, every column is hidden.
			text1.setText(item.data3);
			text2.setText(item.data4);
			text3.setText(item.data5);
			text4.setText(item.data6);
			text5.setText(item.data7);
			text6.setVisibility(View.GONE);
			text7.setVisibility(View.GONE);
			text8.setVisibility(View.GONE);
			text9.setVisibility(View.GONE);
			text10.setVisibility(View.GONE);
			text11.setVisibility(View.GONE);
			text12.setVisibility(View.GONE);
			text13.setVisibility(View.GONE);

			// The first non-null entry added is taken as the header row and styled as a title.
			if (mIndex==0) {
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
		// Advances once per call, whatever number of rows the slice actually added.
		mPage++;
	}

	@Override
	public void onClick(View v) {
		if (mBtnBack == v) {
			finish();
		} else if (mBtnLoadMore == v) {
			nextPage();
		}
	}

	/**
	 * Opens this screen; it needs no extras.
	 */
	public static void open(Context context) {
		Intent i = new Intent(context, MissTopActivity.class);
		context.startActivity(i);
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
			// Kept in the fetched order, with no sort step.
			mAllData = NBAUtils.getTopMiss();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			// The container is added even when nothing was fetched; nextPage then returns and the
			// table shows only the empty container.
			View groupTop = mLayoutInflater.inflate(R.layout.group_top,
					mGroupData, false);
			TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
			mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
			mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
			
			textTeam.setVisibility(View.GONE);

			mGroupData.addView(groupTop);

			displayFunctionPrompt(R.string.left_right_scroll);

			
			// First page only; the rest come from the load-more button.
			nextPage();
		}

	}

}
