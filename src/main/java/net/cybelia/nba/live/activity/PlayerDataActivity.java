/*
 * Shows a ranked table of player statistics for one stat type, with the rank and name in a left
 * table and the chosen stat columns in a right table. onCreate reads the title, type and columns
 * from the intent and the season from config, then starts LoadDataTask if the device is online.
 * The task fetches the players on a background thread and puts them after an empty placeholder
 * that becomes the header row. Its onPostExecute builds the two tables and calls nextPage, which
 * adds rows 20 at a time; the load-more button calls nextPage again.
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
import net.cybelia.nba.live.data.PlayerList;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.NormalUtils;

/**
 * 球员排行数据
 * 
 */
public class PlayerDataActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Container that receives the header view holding the left and right tables once data has
	 * loaded.
	 */
	private LinearLayout mGroupData;

	private ImageButton mBtnBack;
	private TextView mTextTitle;
	private Button mBtnLoadMore;
	private TextView mTextEmpty;
	private View mProgress;

	/**
	 * Number of 20-row pages already rendered; nextPage uses it to find the next slice of
	 * mAllData.
	 */
	private int mPage = 0;
	/**
	 * Count of rows actually added to the tables; row 0 is rendered as the column-title row, every
	 * later row as a player.
	 */
	private int mIndex = 0;
	/**
	 * Rows to render: index 0 is an empty placeholder for the title row, followed by the fetched
	 * players, so its size is one more than the player count.
	 */
	private List<PlayerList.Player> mAllData;
	
	/**
	 * Set only in LoadDataTask.onPostExecute, so nextPage must not run before the data has loaded.
	 */
	private TableLayout mGroupRight;
	private TableLayout mGroupLeft;

	private String mTitle = null;
	/**
	 * Stat type sent to the data request; replaced by the intent extra in onCreate.
	 */
	private String mType = "points";
	private String mSeason = "2026";
	/**
	 * Column index (0 to 19) drawn with the highlight style; -1 highlights none.
	 */
	private int mDisplayColumn = -1;
	/**
	 * Indices into text1..text20 of the columns to show, e.g. {3, 11} shows the points and
	 * rebounds columns; null shows no stat columns.
	 */
	private int[] mDisplayColumns = null;
	
	/**
	 * Titles indexed like the values array built in nextPage and like text1..text18, so index k
	 * labels the column filled from values[k].
	 */
	private int[] mTitles = new int[] {
			R.string.games_played,
			R.string.games_started,
			R.string.minutes,
			R.string.points_for,
			R.string.field_goals,
			R.string.field_goals_pct,
			R.string.three_points,
			R.string.three_points_pct,
			R.string.free_throws,
			R.string.free_throws_pct,
			R.string.offensive_rebounds,
			R.string.rebounds,
			R.string.assists,
			R.string.turnovers,
			R.string.assists_turnover_ratio,
			R.string.steals,
			R.string.blocks,
			R.string.personal_fouls,
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_data);
		mGroupData = (LinearLayout) findViewById(R.id.groupData);
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mBtnLoadMore = (Button) findViewById(R.id.btnLoadMore);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);
		mProgress = findViewById(R.id.progress);
		mBtnBack.setOnClickListener(this);
		mBtnLoadMore.setOnClickListener(this);
		mSeason = NormalUtils.getConfigParams("nba_data_season", "2026");
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra("extra_title");
			mType = intent.getStringExtra("extra_type");
			mDisplayColumn = intent.getIntExtra("extra_display_column", -1);
			mDisplayColumns = intent.getIntArrayExtra("extra_display_columns");
		}
		if (mTitle != null) {
			mTextTitle.setText(mTitle);
		}
		// Without a connection no task runs, so the tables are never built and the load-more
		// button stays unused.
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
	 * Appends the next slice of up to 20 entries of mAllData to both tables and advances mPage;
	 * does nothing once all entries are shown or before data exists.
	 */
	private void nextPage() {
		if(mAllData != null) {
			// Example with 45 entries (placeholder plus 44 players): page 0 covers 0 to 19, page 1
			// covers 20 to 39, page 2 covers 40 to 44 and hides the button, page 3 finds start 60
			// not below 45 and adds nothing.
			int start = mPage * 20;
			int all = mAllData.size();
			if(start < all) {
				int end = all;
				// The button stays visible only while entries remain beyond this page.
				if((mPage + 1) * 20 < all) {
					end = (mPage + 1) * 20;
					mBtnLoadMore.setVisibility(View.VISIBLE);
				} else {
					mBtnLoadMore.setVisibility(View.GONE);
				}
				for(int i = start; i < end; i++) {
					PlayerList.Player player = mAllData.get(i);
					if(player != null) {
						// One right row of stat cells and one left row of rank and name are
						// inflated per entry, so both tables keep the same number of rows.
						View dataView = mLayoutInflater.inflate(R.layout.data_item, mGroupRight, false);
						View dataView2 = mLayoutInflater.inflate(R.layout.left_item2, mGroupLeft, false);
						TextView textLeft1 = (TextView)dataView2.findViewById(R.id.textLeft1);
						TextView textLeft2 = (TextView)dataView2.findViewById(R.id.textLeft2);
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
						TextView text14 = (TextView) dataView.findViewById(R.id.text14);
						TextView text15 = (TextView) dataView.findViewById(R.id.text15);
						TextView text16 = (TextView) dataView.findViewById(R.id.text16);
						TextView text17 = (TextView) dataView.findViewById(R.id.text17);
						TextView text18 = (TextView) dataView.findViewById(R.id.text18);
						TextView text19 = (TextView) dataView.findViewById(R.id.text19);
						TextView text20 = (TextView) dataView.findViewById(R.id.text20);
						// Every cell starts hidden; only the indices listed in mDisplayColumns are
						// made visible further down.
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
						// Position in this list is the column index used by mDisplayColumns,
						// mTitles and values.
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
						// The first rendered row gets the rank, name and stat titles instead of
						// player data.
						if(mIndex == 0) {
							textLeft1.setText(R.string.rank);
							textLeft2.setText(R.string.player_name);
							setStyleOfTitle(textLeft1);
							setStyleOfTitle(textLeft2);
							if(mDisplayColumns != null) {
								for(int j = 0; j < mDisplayColumns.length; j++) {
									int columnIndex = mDisplayColumns[j];
									// Indices of 20 or more are skipped; 18 and 19 are shown but
									// get no title because mTitles has 18 entries.
									if(columnIndex < textList.size()) {
										TextView tv = textList.get(columnIndex);
										if(columnIndex < mTitles.length) {
											tv.setText(mTitles[columnIndex]);
										}
										tv.setVisibility(View.VISIBLE);
										setStyleOfTitle(tv);
									}
								}
							}
						} else {
							// Player rows show the rank and last name on the left and the stats on
							// the right.
							textLeft1.setText(player.getRank());
							textLeft2.setText(player.getLast_name());
							setStyleOfItem(textLeft1);
							setStyleOfItem(textLeft2);
							String value = null;
							// Eighteen values in the same order as mTitles; entries left null keep
							// the cell's layout text.
							String[] values = new String[18];
							values[0] = player.getGames_played();
							values[1] = player.getGames_started();
							values[2] = player.getMinutes();
							values[3] = player.getPoints();
							// Made and attempted counts join into one cell, e.g. 8 and 15 give
							// "8-15".
							values[4] = player.getField_goals_made() + "-" + player.getField_goals_att();
							String str = player.getField_goals_pct();
							if(!TextUtils.isEmpty(str)) {
								float pct = 0;
								try {
									pct = Float.parseFloat(str);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Converts a fraction to a percentage with two decimals: "0.5"
								// becomes 0.5 * 100 * 100 = 5000, rounded and divided by 100 to
								// 50.0, shown as "50.0%"; an unparsable string leaves pct 0 and
								// shows "0.0%".
								values[5] = (Math.round(pct * 100 * 100) / 100f) + "%";
							}
							values[6] = player.getThree_points_made() + "-" + player.getThree_points_att();
							str = player.getThree_points_pct();
							if(!TextUtils.isEmpty(str)) {
								float pct = 0;
								try {
									pct = Float.parseFloat(str);
								} catch (Exception e) {
									e.printStackTrace();
								}
								values[7] = (Math.round(pct * 100 * 100) / 100f) + "%";
							}
							values[8] = player.getFree_throws_made() + "-" + player.getFree_throws_att();
							str = player.getFree_throws_pct();
							if(!TextUtils.isEmpty(str)) {
								float pct = 0;
								try {
									pct = Float.parseFloat(str);
								} catch (Exception e) {
									e.printStackTrace();
								}
								values[9] = (Math.round(pct * 100 * 100) / 100f) + "%";
							}
							values[10] = player.getOffensive_rebounds();
							values[11] = player.getRebounds();
							values[12] = player.getAssists();
							values[13] = player.getTurnovers();
							values[14] = player.getAssists_turnover_ratio();
							values[15] = player.getSteals();
							values[16] = player.getBlocks();
							values[17] = player.getPersonal_fouls();
							if(mDisplayColumns != null) {
								for(int j = 0; j < mDisplayColumns.length; j++) {
									int columnIndex = mDisplayColumns[j];
									if(columnIndex < textList.size()) {
										value = null;
										TextView textView = textList.get(columnIndex);
										if(columnIndex < values.length) {
											value = values[columnIndex];
											if(value != null) {
												textView.setText(value);
											}
										}
										textView.setVisibility(View.VISIBLE);
										// Only the column chosen by the caller gets the second
										// item style, so the ranking stat stands out.
										if(mDisplayColumn >= 0 && mDisplayColumn == columnIndex) {
											setStyleOfItem2(textView);
										} else {
											setStyleOfItem(textView);
										}
									}
								}
							}
						}
						// Both rows are added in the same step so row i of the left table lines up
						// with row i of the right table.
						mGroupRight.addView(dataView);
						mGroupLeft.addView(dataView2);
						// Counted only for non-null entries, so the title check above depends on
						// rows actually added.
						mIndex++;
					}
				}
				// Advanced only when a slice was rendered, so extra calls past the end leave it
				// unchanged.
				mPage++;
			}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad loaded after a successful data load.
		destroyNativeAD();
	}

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
			// Built afresh on each run, so the list always begins with the placeholder header
			// entry.
			mAllData = new ArrayList<PlayerList.Player>();
			// title
			PlayerList.Player title = new PlayerList.Player();
			// An empty Player object, never null, so nextPage turns it into the title row.
			mAllData.add(title);
			List<PlayerList.Player> data = NBAUtils.getPlayerData(mSeason, mType);
			boolean empty = NormalUtils.isEmpty(data);
			if(!empty) {
				mAllData.addAll(data);
			}
			// True means no players came back, which onPostExecute shows as the no-data message.
			return empty;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}
			if (result) {
				mTextEmpty.setVisibility(View.VISIBLE);
				mTextEmpty.setText(R.string.no_data);
			} else {
				mTextEmpty.setVisibility(View.GONE);
				// The header layout supplies the left and right tables that nextPage fills; its
				// own title view is hidden.
				View header = mLayoutInflater.inflate(R.layout.group_top,
						mGroupData, false);
				TextView headerTextTitle = (TextView)header.findViewById(R.id.textTitle);
				mGroupRight = (TableLayout)header.findViewById(R.id.groupRight);
				mGroupLeft = (TableLayout)header.findViewById(R.id.groupLeft);
				headerTextTitle.setVisibility(View.GONE);
				mGroupData.addView(header);
				displayFunctionPrompt(R.string.left_right_scroll);
				// Renders the title row and first 19 players, and shows the load-more button if
				// more remain.
				nextPage();
				loadNativeAD();
			}
		}

	}

	/**
	 * Starts this screen; the extras are read back under the same keys in onCreate, and the order
	 * of displayColumns does not matter since each index maps to a fixed cell.
	 */
	public static void open(Context context, String title, String type, int displayColumn, int[] displayColumns) {
		Intent intent = new Intent(context, PlayerDataActivity.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_display_column", displayColumn);
		intent.putExtra("extra_display_columns", displayColumns);
		context.startActivity(intent);
	}
}
