/*
 * Shows a paged table of Cap entries fetched through NBAUtils.getTopCap. onCreate binds the shared
 * player-top layout and, only when a connection is reported, starts LoadTopAsyncTask; without one
 * it shows the no-network text instead. The task stores the list in mAllData, creates the table
 * container in onPostExecute and calls nextPage for the first 20 rows. Further taps on the
 * load-more button call nextPage, which uses mPage and mIndex to continue where the last call
 * stopped.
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
import net.cybelia.nba.live.data.Cap;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class CapTopActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Full fetched list; null before loading, when offline, or if the fetch returns null, and
	 * nextPage returns at once in each of these cases.
	 */
	private List<Cap> mAllData;

	/**
	 * Pages of 20 already shown; the next page begins at mPage * 20.
	 */
	private int mPage = 0;
	/**
	 * Number of non-null rows added so far; 0 means the next row becomes the title row.
	 */
	private int mIndex = 0;
	
	private TextView mTextTitle;
	private TextView mTextEmpty;
	private ImageButton mBtnBack;
	private Button mBtnLoadMore;
	private LinearLayout mGroupData;
	/**
	 * Both tables are taken from group_top in onPostExecute; each entry adds one row to each so
	 * they stay aligned.
	 */
	private TableLayout mGroupTeam;
	private TableLayout mGroupLeft;
	private View mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_top);
		

		mGroupData = (LinearLayout) findViewById(R.id.groupData);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);
		
		mTextTitle.setText(R.string.cap_top);
		
		mProgress = findViewById(R.id.progress);
		mBtnBack.setOnClickListener(this);
		mBtnLoadMore.setOnClickListener(this);
		
		// When offline nothing loads, so mAllData remains null and load-more stays inert.
		boolean isConnected = NetworkUtils.isConnected(getBaseContext());
		if (isConnected) {
			new LoadTopAsyncTask().execute();
		}else{
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(R.string.no_network);
		}
	}

	/**
	 * Adds rows for indices mPage*20 up to the smaller of (mPage+1)*20 and the list size. With 25
	 * entries, the first call adds 0-19 and shows the button; the second sees 40 >= 25, adds 20-24
	 * and hides the button; any later call returns because 40 >= 25.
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
			Cap data = mAllData.get(index);
			// A null entry adds no row and leaves mIndex unchanged, so the first non-null entry
			// becomes the title row.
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
				// The left table gets data1-data2 and the main table data3-data7; the remaining
				// eight main cells are hidden.
				textLeft1.setText(data.data1);
				textLeft2.setText(data.data2);
				text1.setText(data.data3);
				text2.setText(data.data4);
				text3.setText(data.data5);
				text4.setText(data.data6);
				text5.setText(data.data7);
				
				text6.setVisibility(View.GONE);
				text7.setVisibility(View.GONE);
				text8.setVisibility(View.GONE);
				text9.setVisibility(View.GONE);
				text10.setVisibility(View.GONE);
				text11.setVisibility(View.GONE);
				text12.setVisibility(View.GONE);
				text13.setVisibility(View.GONE);

				// Only for the first added row are all cells, including hidden ones, passed to
				// setStyleOfTitle.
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
			// Entries are kept in the order returned, without sorting.
			mAllData = NBAUtils.getTopCap();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

			// The container is inflated only after loading finishes, which is why the tables are
			// null before this point.
			View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);
			TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
			mGroupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
			mGroupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
			textTeam.setVisibility(View.GONE);
			mGroupData.addView(groupTop);

			displayFunctionPrompt(R.string.left_right_scroll);
			
			// Adds the first page; any more rows come from the load-more button.
			nextPage();
		}
	}

	@Override
	public void onClick(View v) {
		// Compares the clicked view by reference with the buttons bound in onCreate.
		if (mBtnBack == v) {
			finish();
		}else if (mBtnLoadMore == v) {
			nextPage();
		}
	}
	
	/**
	 * Opens this screen through an explicit intent with no extras.
	 */
	public static void open(Context context){
		Intent intent = new Intent(context, CapTopActivity.class);
		context.startActivity(intent);
	}
}
