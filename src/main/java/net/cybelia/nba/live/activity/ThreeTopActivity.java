/*
 * Shows a ranked table of Three records that is fetched on a background task and displayed twenty
 * rows at a time. onCreate checks connectivity and starts LoadTopAsyncTask. Its doInBackground
 * fills mAllData and sorts it with mThreeComparator. Its onPostExecute inflates group_top, keeps
 * that layout's two tables in mGroupTeam and mGroupLeft, and shows the first page. Each press of
 * the load-more button calls nextPage again, which appends the next slice to both tables, so the
 * tables must exist before nextPage adds any rows.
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
import net.cybelia.nba.live.data.Three;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class ThreeTopActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton mBtnBack;
	private TextView mTextTitle;
	private Button mBtnLoadMore;
	private View mProgress;
	private TextView mTextEmpty;
	private LinearLayout mGroupData;
	private TableLayout mGroupTeam;
	private TableLayout mGroupLeft;
	
	/**
	 * Set once by the background task; it stays null until then or when the fetch returns null,
	 * and in either case nextPage adds nothing.
	 */
	private List<Three> mAllData;
	private int mPage = 0;
	/**
	 * Rows added so far across all pages; row 0 is treated as the header, and later rows show this
	 * count as their rank.
	 */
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
		
		mTextTitle.setText(R.string.three_top);
		
		mProgress = findViewById(R.id.progress);
		
		mBtnBack.setOnClickListener(this);
		mBtnLoadMore.setOnClickListener(this);
		
		boolean isConnected = NetworkUtils.isConnected(getBaseContext());
		if (isConnected) {
			new LoadTopAsyncTask().execute();
		} else {
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(R.string.no_network);
		}
	}
	
	/**
	 * Appends rows from mPage*20 up to min((mPage+1)*20, size) and hides the load-more button once
	 * a slice reaches the end; e.g. with 45 items, calls show 0-19 and 20-39 with the button
	 * visible, then 40-44 with it gone, after which further calls add nothing.
	 */
	private void nextPage() {
		if (mAllData != null
				&& (mPage * 20) < mAllData.size()) {
			int start = mPage * 20;
			int end = 0;
			int size = mAllData.size();
			if ((mPage + 1) * 20 < size) {
				end = (mPage + 1) * 20;
				mBtnLoadMore.setVisibility(View.VISIBLE);
			} else {
				end = size;
				mBtnLoadMore.setVisibility(View.GONE);
			}
			for (int i = start; i < end; i++) {
				Three data = mAllData.get(i);
				// Null entries are skipped without advancing mIndex, so rank numbers stay
				// consecutive.
				if (data == null) {
					continue;
				}
				// Inflated against the tables without attaching so each row takes the table's
				// layout params; every record yields one left row and one matching data row.
				View dataView = mLayoutInflater.inflate(
						R.layout.data_item, mGroupTeam, false);
				View left = mLayoutInflater.inflate(R.layout.left_item, mGroupLeft, false);
				TextView textLeft1 = (TextView) left.findViewById(R.id.textLeft1);
				TextView textLeft2 = (TextView) left.findViewById(R.id.textLeft2);
				TextView text1 = (TextView) dataView.findViewById(R.id.text1);
				TextView text2 = (TextView) dataView.findViewById(R.id.text2);
				TextView text3 = (TextView) dataView.findViewById(R.id.text3);
				TextView text4 = (TextView) dataView.findViewById(R.id.text4);
				TextView text5 = (TextView) dataView.findViewById(R.id.text5);
				TextView text6 = (TextView) dataView.findViewById(R.id.text6);
				TextView text7 = (TextView) dataView.findViewById(R.id.text7);
				TextView text8 = (TextView) dataView.findViewById(R.id.text8);
				TextView text9 = (TextView) dataView.findViewById(R.id.text9);
				TextView text10 = (TextView) dataView.findViewById(R.id.text10);
				TextView text11 = (TextView) dataView.findViewById(R.id.text11);
				TextView text12 = (TextView) dataView.findViewById(R.id.text12);
				TextView text13 = (TextView) dataView.findViewById(R.id.text13);
				
				
				// Only the first row keeps its own data1 text; every later row shows its position
				// as a rank instead.
				if (mIndex > 0) {
					textLeft1.setText(String.valueOf(mIndex));
				} else {
					textLeft1.setText(data.data1);
				}
				textLeft2.setText(data.data2);
				text1.setText(data.data3);
				text2.setText(data.data4);
				text3.setText(data.data5);
				text4.setText(data.data6);
				text5.setText(data.data7);
				// Only five data columns are filled, so the remaining eight cells are hidden.
				text6.setVisibility(View.GONE);
				text7.setVisibility(View.GONE);
				text8.setVisibility(View.GONE);
				text9.setVisibility(View.GONE);
				text10.setVisibility(View.GONE);
				text11.setVisibility(View.GONE);
				text12.setVisibility(View.GONE);
				text13.setVisibility(View.GONE);
				
				if (mIndex == 0){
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
				
				// Adding both rows together keeps the two tables at equal row counts, so they stay
				// aligned.
				mGroupTeam.addView(dataView);
				mGroupLeft.addView(left);
				
				mIndex++;
			}
			mPage++;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (mBtnBack == v) {
			finish();
		} else if (mBtnLoadMore == v) {
			nextPage();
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
			// Sorting runs here in the background before any row is drawn, so paging walks an
			// already ordered list.
			mAllData = NBAUtils.getTopThree();

			if (mAllData != null) {
				Collections.sort(mAllData, mThreeComparator);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			
			// mGroupTeam and mGroupLeft are first assigned here, which is why nextPage runs only
			// at the end of this method.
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
	
	public static void open(Context ctx) {
		Intent intent = new Intent(ctx, ThreeTopActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * Orders records by data5 as a whole number, largest first, e.g. "12" against "9" returns 9 -
	 * 12 = -3, putting 12 first; a null record, or a data5 that is empty or not all digits,
	 * compares equal to anything.
	 */
	private Comparator<Three> mThreeComparator = new Comparator<Three>() {

		@Override
		public int compare(Three s, Three t) {
			if (s == null || t == null) {
				return 0;
			}
			
			String two3 = s.data5;
			String two4 = t.data5;
			if (TextUtils.isEmpty(two3) || TextUtils.isEmpty(two4)
					|| !TextUtils.isDigitsOnly(two3)
					|| !TextUtils.isDigitsOnly(two4)) {
				return 0;
			}
			
			int x = Integer.parseInt(two3);
			int y = Integer.parseInt(two4);
			
			//Descending
			return (y - x);
		}
	};
}
