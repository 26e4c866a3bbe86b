/*
 * Shows recent games as one or more tables, all at once and without paging. onCreate checks the
 * network and starts LoadTopAsyncTask, which fetches the game list and hands it to addTeams in
 * onPostExecute. addTeams walks the list in order and starts a new table at each header row. Every
 * following row goes into that table until the next header appears.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.Game;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;

public class RecentGameActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextTitle;
	private ImageButton mBtnBack;
	private TextView mTextEmpty;
	private View mProgress;
	/**
	 * Parent that receives one container per header row found in the fetched list.
	 */
	private LinearLayout mGroupData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_top);

		mGroupData = (LinearLayout) findViewById(R.id.groupData);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);

		mTextTitle.setText(R.string.recent_game);
		
		mProgress = findViewById(R.id.progress);

		mBtnBack.setOnClickListener(this);

		// When offline no task runs, so no tables are built and only the no-network text is shown.
		boolean isConnected = NetworkUtils.isConnected(getBaseContext());
		if (isConnected) {
			new LoadTopAsyncTask().execute();
		} else {
			mTextEmpty.setVisibility(View.VISIBLE);
			mTextEmpty.setText(R.string.no_network);
		}
	}

	/**
	 * groupTeam and groupLeft point at the table opened by the most recent header. For a list like
	 * header, game, game, header, game, this builds two tables with three and two rows.
	 */
	private void addTeams(List<Game> teams) {
		TableLayout groupTeam = null;
		TableLayout groupLeft = null;
		for (Game team : teams) {
			if (team==null) {
				continue;
			}
			// A header row containing "类型" starts a new table.
			if (team.data2 != null && team.data2.contains("类型")) {
				View groupTop = mLayoutInflater.inflate(R.layout.group_top, mGroupData, false);
				TextView textTeam = (TextView) groupTop.findViewById(R.id.textTeam);
				groupTeam = (TableLayout) groupTop.findViewById(R.id.groupTeam);
				groupLeft = (TableLayout) groupTop.findViewById(R.id.groupLeft);
				
				textTeam.setVisibility(View.GONE);
				
				mGroupData.addView(groupTop);
			}
			// Rows before the first header have no table to go into and are dropped.
			if (groupTeam == null || groupLeft == null) {
				continue;
			}
			
			// The left table uses its own single-cell row layout, so only data1 goes there and
			// data2 to data7 fill the six main columns.
			View mainView = mLayoutInflater.inflate(R.layout.data_item, groupTeam, false);
			View leftView = mLayoutInflater.inflate(R.layout.left_recent_game_item, groupLeft, false);
				
			TextView textLeft = (TextView) leftView.findViewById(R.id.textLeft);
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

			textLeft.setText(team.data1);
			text1.setText(team.data2);
			text2.setText(team.data3);
			text3.setText(team.data4);
			text4.setText(team.data5);
			text5.setText(team.data6);
			text6.setText(team.data7);
			text7.setVisibility(View.GONE);
			text8.setVisibility(View.GONE);
			text9.setVisibility(View.GONE);
			text10.setVisibility(View.GONE);
			text11.setVisibility(View.GONE);
			text12.setVisibility(View.GONE);
			text13.setVisibility(View.GONE);

			// The same marker test as above, so the row that opened the table is also the one
			// styled as its title.
			if (team.data2 != null && team.data2.contains("类型")) {
				setStyleOfTitle(textLeft);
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
			
			// Adding to both tables for every row keeps the left and main tables aligned.
			groupTeam.addView(mainView);
			groupLeft.addView(leftView);
		}
	}

	@Override
	public void onClick(View v) {
		if (mBtnBack == v) {
			finish();
		}
	}

	/**
	 * Opens this screen; no extras are needed.
	 */
	public static void open(Context context) {
		Intent i = new Intent(context, RecentGameActivity.class);
		context.startActivity(i);
	}

	private class LoadTopAsyncTask extends AbstractAsyncTask<Void, List<Game> > {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<Game> doInBackground(Void... params) {
			// The list goes straight to onPostExecute as the task result, without any field to
			// store it in.
			List<Game> result = NBAUtils.getRecentGame();
			return result;
		}

		@Override
		protected void onPostExecute(List<Game> result) {
			super.onPostExecute(result);

			// A null result adds no tables; the progress view is still hidden and the prompt still
			// shown.
			if (result != null) {
				addTeams(result);
			}

			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

			displayFunctionPrompt(R.string.left_right_scroll);
		}

	}

}
