/*
 * Feeds a list view with a mixed list of label rows and match rows taken from one list of
 * MatchList.Match objects. Each element's getType value picks the row kind: 0 inflates label_item
 * and shows only a title, and 1 inflates match_item and fills in logos, names, game type, status
 * and scores. A recycled row carries its view holder as the view tag, and getView reads that tag
 * to tell which kind of row it received. The list methods change the backing list without
 * notifying observers, so callers call notifyDataSetChanged afterwards.
 */
package net.cybelia.nba.live.app;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.MatchList;
import net.cybelia.nba.live.util.NBAUtils;

public class MatchAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list object, not a copy, so changes made by the adapter or by the
	 * caller show on both sides; it is null only when null was passed to the constructor.
	 */
	private List<MatchList.Match> mAllData;

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public MatchAdapter(Context context, List<MatchList.Match> allData) {
		mContext = context;
		mAllData = allData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The framework's observable throws on a null observer, so this override ignores a null
	 * instead.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Replaces the reference rather than copying elements; a null argument becomes a new empty
	 * list, so getCount then reads 0.
	 */
	public void set(List<MatchList.Match> allData) {
		if (allData == null) {
			mAllData = new ArrayList<>();
		} else {
			mAllData = allData;
		}
	}

	public void add(MatchList.Match data) {
		if (mAllData == null) {
			mAllData = new ArrayList<>();
		}
		mAllData.add(data);
	}

	/**
	 * Empties the current list object in place, which also empties the list the caller handed in.
	 */
	public void clear() {
		if (mAllData != null) {
			mAllData.clear();
		}
	}

	public MatchList.Match get(int location) {
		if (mAllData != null && location >= 0 && location < mAllData.size()) {
			return mAllData.get(location);
		} else {
			return null;
		}
	}

	/**
	 * Unlike get, this does no range check, so an out-of-range index reaches List.remove and
	 * throws IndexOutOfBoundsException; only a null list yields null.
	 */
	public MatchList.Match remove(int location) {
		if (mAllData != null) {
			return mAllData.remove(location);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		return mAllData != null ? mAllData.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		if (mAllData != null && location >= 0 && location < mAllData.size()) {
			return mAllData.get(location);
		} else {
			return null;
		}
	}

	/**
	 * The id is just the position, so it changes whenever rows are inserted or removed above it.
	 */
	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns the element's own getType, which should be 0 or 1 to match the two view types; past
	 * the end of the list it returns -1, which ListView treats as a type it does not recycle.
	 */
	@Override
	public int getItemViewType(int location) {
		MatchList.Match data = get(location);
		if (data != null) {
			return data.getType();
		}
		return -1;
	}

	@Override
	public View getView(int location, View contentView, ViewGroup parent) {
		// At most one of these holders ends up non-null, and that holder decides which branch
		// below binds the data.
		@SuppressWarnings("UnusedAssignment") LabelViewHolder labelViewHolder = null;
		@SuppressWarnings("UnusedAssignment") MatchViewHolder matchViewHolder = null;
		int type = getItemViewType(location);
		if (contentView == null) {
			switch (type) {
				case 0:
					contentView = mLayoutInflater.inflate(R.layout.label_item, parent, false);
					labelViewHolder = new LabelViewHolder();
					labelViewHolder.textTitle = (TextView) contentView.findViewById(R.id.textTitle);
					contentView.setTag(labelViewHolder);
					break;

				case 1:
					contentView = mLayoutInflater.inflate(R.layout.match_item, parent, false);
					matchViewHolder = new MatchViewHolder();
					matchViewHolder.imageTeam1 = (ImageView) contentView.findViewById(R.id.imageTeam1);
					matchViewHolder.textTeam1 = (TextView) contentView.findViewById(R.id.textTeam1);
					matchViewHolder.imageTeam2 = (ImageView) contentView.findViewById(R.id.imageTeam2);
					matchViewHolder.textTeam2 = (TextView) contentView.findViewById(R.id.textTeam2);
					matchViewHolder.textGame = (TextView) contentView.findViewById(R.id.textGame);
					matchViewHolder.textStatus = (TextView) contentView.findViewById(R.id.textStatus);
					matchViewHolder.textScore1 = (TextView) contentView.findViewById(R.id.textScore1);
					matchViewHolder.textScore2 = (TextView) contentView.findViewById(R.id.textScore2);
					contentView.setTag(matchViewHolder);
					break;

				default:
					break;
			}
		} else {
			// A recycled view's tag tells which layout it was inflated from, and the instanceof
			// checks keep a label row from being cast as a match row.
			Object tag = contentView.getTag();
			if (tag instanceof LabelViewHolder) {
				labelViewHolder = (LabelViewHolder) contentView.getTag();
			} else if (tag instanceof MatchViewHolder) {
				matchViewHolder = (MatchViewHolder) contentView.getTag();
			}
		}

		MatchList.Match data = get(location);
		if (data != null) {
			if (labelViewHolder != null) {
				labelViewHolder.textTitle.setText(data.getTitle());
			} else if (matchViewHolder != null) {
				String team1Id = data.getTeamId1();
				String team2Id = data.getTeamId2();

				String team1Name = data.getTeamName1();
				String team2Name = data.getTeamName2();

				String team1Score = data.getTeamScore1();
				String team2Score = data.getTeamScore2();

				// The numeric scores only set the colours below; the score strings fetched above
				// are what gets displayed.
				int score1 = data.getScore1();
				int score2 = data.getScore2();

				String gameType = data.getGameType();

				// NBAUtils builds the status text from the whole match and the context.
				String status = NBAUtils.getStatus(mContext, data);

				matchViewHolder.imageTeam1.setImageResource(NBAUtils.getTeamLogoById(team1Id));
				matchViewHolder.textTeam1.setText(team1Name);
				matchViewHolder.imageTeam2.setImageResource(NBAUtils.getTeamLogoById(team2Id));
				matchViewHolder.textTeam2.setText(team2Name);
				matchViewHolder.textGame.setText(gameType);
				matchViewHolder.textStatus.setText(status);
				matchViewHolder.textScore1.setText(team1Score);
				matchViewHolder.textScore2.setText(team2Score);

				// If both scores are 0, both are gray. Otherwise the higher score uses the content
				// colour and the lower one is gray; for example, 102 to 98 highlights team 1.
				// Equal non-zero scores both use the content colour.
				if (score1 == 0 && score2 == 0) {
					matchViewHolder.textScore1.setTextColor(mContext.getResources().getColor(R.color.gray));
					matchViewHolder.textScore2.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else if (score1 > score2) {
					matchViewHolder.textScore1.setTextColor(mContext.getResources().getColor(R.color.default_content_text_color));
					matchViewHolder.textScore2.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else if (score1 < score2) {
					matchViewHolder.textScore1.setTextColor(mContext.getResources().getColor(R.color.gray));
					matchViewHolder.textScore2.setTextColor(mContext.getResources().getColor(R.color.default_content_text_color));
				} else {
					matchViewHolder.textScore1.setTextColor(mContext.getResources().getColor(R.color.default_content_text_color));
					matchViewHolder.textScore2.setTextColor(mContext.getResources().getColor(R.color.default_content_text_color));
				}
			}
		}

		return contentView;
	}

	private class LabelViewHolder {
		private TextView textTitle;
	}

	/**
	 * The view references are looked up once when the row is inflated and reused on each rebind.
	 */
	public class MatchViewHolder {
		public ImageView imageTeam1;
		public ImageView imageTeam2;
		public TextView textTeam1;
		public TextView textTeam2;
		public TextView textStatus;
		public TextView textGame;
		public TextView textScore1;
		public TextView textScore2;
	}
}
