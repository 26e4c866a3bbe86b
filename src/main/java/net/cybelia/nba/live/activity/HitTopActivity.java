/*
 * Shows a paged table of Hit entries fetched through NBAUtils.getTopHit and sorted by
 * mHitComparator before any row is built. onCreate binds the shared player-top layout and starts
 * LoadTopAsyncTask only when a connection is reported, otherwise showing the no-network text. The
 * task fetches and sorts mAllData in doInBackground, then in onPostExecute creates the table
 * container and calls nextPage for the first 20 rows. Later pages come from the load-more button,
 * and every row after the first gets a running number in its left cell.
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
import net.cybelia.nba.live.data.Hit;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class HitTopActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sorted result list; null before loading, when offline, or if the fetch returns null, in
	 * which case nextPage does nothing.
	 */
	private List<Hit> mAllData;

	/**
	 * Pages of 20 rows already appended; the next page starts at mPage * 20.
	 */
	private int mPage = 0;
	/**
	 * Count of non-null rows added; doubles as the running number shown in later rows and marks
	 * the title row while 0.
	 */
	private int mIndex = 0;
	
	/**
	 * Orders entries by data5 read as a whole number, largest first: comparing "12" with "30"
	 * returns 30 - 12 = 18, so the "30" entry is placed first. A null entry, an empty data5 or any
	 * non-digit character makes the pair compare as equal.
	 */
	private Comparator<Hit> mHitComparator = new Comparator<Hit>() {
		@Override
		public int compare(Hit lhs, Hit rhs) {
			if (lhs == null || rhs == null) {
				return 0;
			}
			String h1 = lhs.data5;
			String h2 = rhs.data5;
			if (!TextUtils.isEmpty(h1) && !TextUtils.isEmpty(h2)) {
				if (TextUtils.isDigitsOnly(h1) && TextUtils.isDigitsOnly(h2)) {
					int hit1 = Integer.parseInt(h1);
					int hit2 = Integer.parseInt(h2);
					return hit2 - hit1;
				}
			}
			return 0;
		}
	};
	
	private TextView mTextTitle;
	private TextView mTextEmpty;
	private ImageButton mBtnBack;
	private Button mBtnLoadMore;
	private LinearLayout mGroupData;
	/**
	 * Both tables are taken from group_top in onPostExecute and receive one row each per entry.
	 */
	private TableLayout mGroupTeam;
	private TableLayout mGroupLeft;
	private View mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_top);
		

		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mGroupData = (LinearLayout) findViewById(R.id.groupData);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);
		
		mTextTitle.setText(R.string.hit_top);
		
		mProgress = findViewById(R.id.progress);
		mBtnBack.setOnClickListener(this);
		mBtnLoadMore.setOnClickListener(this);
		
		// When offline no task runs, so mAllData stays null and load-more has no effect.
		boolean isConnected = NetworkUtils.isConnected(getBaseContext());
		if (isConnected) {
			new LoadTopAsyncTask().execute();
		}else{
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(R.string.no_network);
		}
	}

	/**
	 * Appends up to 20 sorted entries. With 45 entries, the calls add 0-19 and 20-39 with the
	 * button visible, then 40-44 with it hidden; a further call returns because 60 >= 45.
	 */
	private void nextPage() {
		if (mAllData == null) {
			return;
		}
		int currentCount = mPage * 20;
		int allCount = mAllData.size();
		if (currentCount >= allCount) {
			return;
		}
		int size = (mPage + 1) * 20;
		if (size >= allCount) {
			size = allCount;
			mBtnLoadMore.setVisibility(View.GONE);
		}else{
			size = (mPage + 1) * 20;
			mBtnLoadMore.setVisibility(View.VISIBLE);
		}
		for (int index = currentCount; index < size; index++) {
			Hit data = mAllData.get(index);
			// Null entries are skipped without advancing mIndex, so numbering stays consecutive
			// and the title row is the first non-null entry.
			if (data != null) {
				View mainView = mLayoutInflater.inflate(
						R.layout.data_item, mGroupTeam, false);
				View leftView = mLayoutInflater.inflate(
						R.layout.left_item, mGroupLeft, false);
				TextView textLeft1 = (TextView) leftView
						.findViewById(R.id.textLeft1);
				TextView textLeft2 = (TextView) leftView
						.findViewById(R.id.textLeft2);
				
				TextView text1 = (TextView) mainView
						.findViewById(R.id.text1);
				TextView text2 = (TextView) mainView
						.findViewById(R.id.text2);
				TextView text3 = (TextView) mainView
						.findViewById(R.id.text3);
				TextView text4 = (TextView) mainView
						.findViewById(R.id.text4);
				TextView text5 = (TextView) mainView
						.findViewById(R.id.text5);
				TextView text6 = (TextView) mainView
						.findViewById(R.id.text6);
				TextView text7 = (TextView) mainView
						.findViewById(R.id.text7);
				TextView text8 = (TextView) mainView
						.findViewById(R.id.text8);
				TextView text9 = (TextView) mainView
						.findViewById(R.id.text9);
				TextView text10 = (TextView) mainView
						.findViewById(R.id.text10);
				TextView text11 = (TextView) mainView
						.findViewById(R.id.text11);
				TextView text12 = (TextView) mainView
						.findViewById(R.id.text12);
				TextView text13 = (TextView) mainView
						.findViewById(R.id.text13);
				// After the title row the left cell shows mIndex instead of data1, so the second
				// added row reads 1 and the third 2; the count carries on across pages.
				if (mIndex > 0) {
					textLeft1.setText(String.valueOf(mIndex));
				}else{
					textLeft1.setText(data.data1);
				}
				textLeft2.setText(data.data2);
				text1.setText(data.data3);
				text2.setText(data.data4);
				// data5 is the same field the comparator sorts on, so this column shows values in
				// descending order wherever they are numeric.
				text3.setText(data.data5);
				text4.setText(data.data6);
				text5.setText(data.data7);
				
				// Eight of the main cells are hidden, leaving five visible columns.
				text6.setVisibility(View.GONE);
				text7.setVisibility(View.GONE);
				text8.setVisibility(View.GONE);
				text9.setVisibility(View.GONE);
				text10.setVisibility(View.GONE);
				text11.setVisibility(View.GONE);
				text12.setVisibility(View.GONE);
				text13.setVisibility(View.GONE);

				// Only the first added row passes its cells to setStyleOfTitle.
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
		}
		mPage++;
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
			mAllData = NBAUtils.getTopHit();
			// Sorting before onPostExecute means every page reads the already sorted list; a null
			// result skips the sort.
			if (mAllData != null) {
				Collections.sort(mAllData, mHitComparator);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

			// The container is created only after loading, which is why the tables are null before
			// this point.
			View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);
			TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
			mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
			mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
			textTeam.setVisibility(View.GONE);
			mGroupData.addView(groupTop);

			displayFunctionPrompt(R.string.left_right_scroll);
			
			// Shows the first page; later pages come from the load-more button.
			nextPage();
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields bound in onCreate.
		if (mBtnBack == v) {
			finish();
		}else if (mBtnLoadMore == v) {
			nextPage();
		}
	}
	
	/**
	 * Starts this screen through an explicit intent with no extras.
	 */
	public static void open(Context context){
		Intent intent = new Intent(context, HitTopActivity.class);
		context.startActivity(intent);
	}
}
