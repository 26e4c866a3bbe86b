/*
 * Shows a ranked table of Kick entries, twenty rows at a time. onCreate checks the network and
 * starts LoadTopAsyncTask, which fetches the full list, sorts it with mKickComparator and keeps it
 * in mAllData. onPostExecute then builds the table container, which sets mGroupTeam and
 * mGroupLeft, and calls nextPage for the first page. Each later tap on the load-more button calls
 * nextPage again, and it appends the next slice. mPage and mIndex carry the paging position and
 * the running row number between those calls.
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

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.Kick;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class KickTopActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnLoadMore;
	private TextView mTextTitle;
	private ImageButton mBtnBack;
	private TextView mTextEmpty;
	private View mProgress;
	private LinearLayout mGroupData;
	private TableLayout mGroupTeam;
	private TableLayout mGroupLeft;
	
	/**
	 * Number of pages already appended; nextPage reads it to find the start of the next slice and
	 * then increments it.
	 */
	private int mPage = 0;
	/**
	 * Count of rows added so far, null entries excluded; 0 marks the header row, and later values
	 * become the rank shown in the left column.
	 */
	private int mIndex = 0;
	/**
	 * Full sorted result, assigned by doInBackground; stays null while loading and when the fetch
	 * yields nothing, and nextPage then does nothing.
	 */
	private List<Kick> mAllData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_top);

		mGroupData = (LinearLayout) findViewById(R.id.groupData);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);

		mTextTitle.setText(R.string.kick_top);
		
		mProgress = findViewById(R.id.progress);

		mBtnBack.setOnClickListener(this);
		mBtnLoadMore.setOnClickListener(this);

		// Without a connection no task is started, so the table is never built and the load-more
		// button does nothing because mAllData stays null.
		boolean isConnected = NetworkUtils.isConnected(getBaseContext());
		if (isConnected) {
			new LoadTopAsyncTask().execute();
		} else {
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(R.string.no_network);
		}
	}

	// Orders entries by their numeric data5 value, highest first; non-numeric entries compare equal.
	private Comparator<Kick> mKickComparator = new Comparator<Kick>() {

		// The result is positive when rhs has the larger value, so Collections.sort puts it first;
		// for example "12" vs "30" gives 30 - 12 = 18. A null entry, an empty value or a value
		// with non-digits compares equal to everything.
		@Override
		public int compare(Kick lhs, Kick rhs) {
			if (lhs==null || rhs==null) {
				return 0;
			}
			String k1 = lhs.data5;
			String k2 = rhs.data5;
			if (TextUtils.isEmpty(k1) || TextUtils.isEmpty(k2)) {
				return 0;
			}
			// The digits-only check lets parseInt below skip signs and decimals; a value like
			// "12.5" is treated as equal to everything else.
			if (!TextUtils.isDigitsOnly(k1) || !TextUtils.isDigitsOnly(k2)) {
				return 0;
			}
			int kick1 = Integer.parseInt(k1);
			int kick2 = Integer.parseInt(k2);
			return kick2-kick1;
		}
	};
	
	/**
	 * Appends rows [mPage*20, min((mPage+1)*20, size)) to the two tables. It must not run before
	 * onPostExecute has set mGroupTeam and mGroupLeft.
	 */
	private void nextPage() {
		if (mAllData==null) {
			return;
		}
		int start = mPage * 20;
		int size = mAllData.size();
		// Stops once every entry has been shown, so extra calls add nothing and do not advance
		// mPage.
		if (start >= size) {
			return;
		}
		// The button stays visible only while entries remain past this slice. For 45 entries, page
		// 0 shows 0-19, page 1 shows 20-39, and page 2 shows 40-44 and hides the button because 60
		// is not below 45. For exactly 40 entries, page 1 already hides it.
		if (((mPage + 1) * 20) < size) {
			size = (mPage + 1) * 20;
			mBtnLoadMore.setVisibility(View.VISIBLE);
		} else {
			mBtnLoadMore.setVisibility(View.GONE);
		}
		for (int i = start; i < size; i++) {
			Kick item = mAllData.get(i);
			// Null entries are skipped without adding a row and without advancing mIndex, so the
			// rank numbers stay consecutive.
			if (item == null) {
				continue;
			}
			// Each entry adds a row to both tables: the left table holds the two fixed columns and
			// the main table holds the data columns, so the two tables stay aligned row by row.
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

			// The first row keeps its own data1 as a heading. Each later row shows its position
			// instead, so the second row reads 1, the third 2, and so on.
			if (mIndex > 0) {
				textLeft1.setText(String.valueOf(mIndex));
			}
			else {
				textLeft1.setText(item.data1);
			}
			textLeft2.setText(item.data2);
			// data3 to data8 fill the six visible data columns; text7 to text13 are hidden because
			// this table has no more fields.
			text1.setText(item.data3);
			text2.setText(item.data4);
			text3.setText(item.data5);
			text4.setText(item.data6);
			text5.setText(item.data7);
			text6.setText(item.data8);
			text7.setVisibility(View.GONE);
			text8.setVisibility(View.GONE);
			text9.setVisibility(View.GONE);
			text10.setVisibility(View.GONE);
			text11.setVisibility(View.GONE);
			text12.setVisibility(View.GONE);
			text13.setVisibility(View.GONE);

			// Only the first row added gets the title styling, including the hidden columns.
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
		// Advances even if every entry in the slice was null, so the next call moves on to the
		// following twenty.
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
	 * Starts this screen from the given context without extras; it loads everything itself.
	 */
	public static void open(Context context) {
		Intent i = new Intent(context, KickTopActivity.class);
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
			// The list is sorted here, before any row is shown, so the paging in nextPage walks it
			// in descending data5 order.
			mAllData = NBAUtils.getTopKick();
			if (mAllData != null) {
				Collections.sort(mAllData, mKickComparator);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			// The container is built even when mAllData is null; nextPage then returns at once and
			// the table stays empty.
			View groupTop = mLayoutInflater.inflate(R.layout.group_top,
					mGroupData, false);
			TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
			mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
			mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
			
			textTeam.setVisibility(View.GONE);
			
			mGroupData.addView(groupTop);
			
			displayFunctionPrompt(R.string.left_right_scroll);

			// Shows the first page; later pages come only from the load-more button.
			nextPage();
		}

	}

}
