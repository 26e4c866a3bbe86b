/*
 * Shows the team channels as a grid; tapping a channel opens its news list. LoadDataTask fetches
 * the channels in the background and pads the list with null entries so the last grid row is full.
 * ChannelAdapter draws those null entries as blank cells, and onItemClick ignores them, so the
 * padding only affects layout.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.constant.Constants;
import net.cybelia.nba.live.data.ChannelData;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NormalUtils;

public class ChannelActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageButton mBtnBack;
	private GridView mGridChannel;
	private TextView mTextTitle;
	private ChannelAdapter mAdapter;
	private TextView mTextEmpty;
	private View mProgress;
	/**
	 * Read in onCreate before loadData, because the background task uses it to pad the last row.
	 */
	private int mGridNumColumns;
	private View mLineOfBottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);

		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mTextTitle = (TextView) findViewById(R.id.textTitle);
		mGridChannel = (GridView) findViewById(R.id.gridChannel);
		mTextEmpty = (TextView) findViewById(R.id.textEmpty);
		mProgress = findViewById(R.id.progress);
		mLineOfBottom = findViewById(R.id.lineOfBottom);
		mBtnBack.setOnClickListener(this);
		mGridChannel.setOnItemClickListener(this);
		
		mTextTitle.setText(R.string.team_news);
		mGridNumColumns = getResources().getInteger(R.integer.grid_num_columns);
		loadData();
	}

	private void loadData() {
		LoadDataTask task = new LoadDataTask();
		task.execute();
	}

	private class LoadDataTask extends
			AbstractAsyncTask<Void, List<ChannelData>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
			// The bottom divider stays hidden until data is shown.
			mLineOfBottom.setVisibility(View.GONE);
		}

		@Override
		protected List<ChannelData> doInBackground(Void... params) {
			List<ChannelData> list = NBAUtils.getDisplayChannel(getBaseContext());
			if(list!= null) {
				// 用空项补齐最后一行
				int num = list.size() % mGridNumColumns;
				// For example, with 7 channels and 3 columns, 7 % 3 = 1, so 2 nulls are added and
				// the list holds 9 items in 3 full rows.
				if(num != 0) {
					int addNum = mGridNumColumns - num;
					if(addNum > 0) {
						for (int i = 0; i < addNum; i++) {
							list.add(null);
						}
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ChannelData> result) {
			super.onPostExecute(result);
			// With no channels, the grid is replaced by the no_data text and the divider stays
			// hidden.
			if (!NormalUtils.isEmpty(result)) {
				mGridChannel.setVisibility(View.VISIBLE);
				mTextEmpty.setVisibility(View.GONE);
				mAdapter = new ChannelAdapter(result);
				mGridChannel.setAdapter(mAdapter);
				mLineOfBottom.setVisibility(View.VISIBLE);
			} else {
				mGridChannel.setVisibility(View.GONE);
				mTextEmpty.setVisibility(View.VISIBLE);
				mTextEmpty.setText(R.string.no_data);
				mLineOfBottom.setVisibility(View.GONE);
			}
			if (mProgress != null) {
				mProgress.setVisibility(View.GONE);
			}

		}

	}

	private class ChannelAdapter extends BaseAdapter {
		public List<ChannelData> mAllData;

		public ChannelAdapter(List<ChannelData> mAllData) {
			this.mAllData = mAllData;
		}

		@Override
		public int getCount() {
			if (mAllData != null) {
				return mAllData.size();
			}
			return 0;
		}

		/**
		 * Typed, bounds-checked access: it returns null for out-of-range positions as well as for
		 * the padding entries.
		 */
		public ChannelData get(int position) {
			if (mAllData != null && position >= 0
					&& position < mAllData.size()) {
				return mAllData.get(position);
			}
			return null;
		}

		@Override
		public Object getItem(int position) {
			if (mAllData != null && position >= 0
					&& position < mAllData.size()) {
				return mAllData.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.channel_item,
						parent, false);
				holder = new ViewHolder();
				holder.mTextName = (TextView) convertView
						.findViewById(R.id.textName);
				holder.mImageIcon = (ImageView) convertView
						.findViewById(R.id.imgIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChannelData data = get(position);
			if (data != null) {
				String name = data.getName();
				int icon = data.getIcon();
				holder.mTextName.setText(name);
				holder.mImageIcon.setImageResource(icon);
			} else {
				// Recycled cells may still hold an earlier channel, so padding cells are cleared
				// explicitly; resource id 0 removes the image.
				holder.mTextName.setText("");
				holder.mImageIcon.setImageResource(0);
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView mTextName;
			private ImageView mImageIcon;
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mBtnBack) {
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter != null) {
			ChannelData data = mAdapter.get(position);
			// Taps on padding cells give null and do nothing.
			if(data != null) {
				String title = data.getName();
				NewsActivity.open(this, title, data.getCategory());
				// The analytics event is recorded only when the global constant allows it, tagged
				// with the channel name.
				if (Constants.RECORD_UMENG_EVENT) {
					MobclickAgent.onEvent(getBaseContext(), "team_news_click", title);
				}
			}
		}
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, ChannelActivity.class);
		context.startActivity(intent);
	}
}
