/*
 * Adapts a list of ItemData to option_item rows. Recycled rows keep a ViewHolder in their tag, so
 * each getView call only rebinds the name, icon and new mark. The list is stored by reference, and
 * a null list gives zero rows.
 */
package net.cybelia.nba.live.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.data.ItemData;
import net.cybelia.nba.live.fragment.OptionFragment;

/**
 * 选项列表（图标、名称），OptionFragment.getNew为true的项在名称右侧显示"新"标记。
 */
public class ItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ItemData> mAllData;

	public ItemAdapter(Context context, List<ItemData> items) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mAllData = items;
	}

	@Override
	public int getCount() {
		return mAllData != null ? mAllData.size() : 0;
	}

	/**
	 * Bounds-checked lookup: negative or out-of-range positions return null instead of throwing.
	 */
	public ItemData get(int position) {
		if (mAllData != null && position >= 0 && position < mAllData.size()) {
			return mAllData.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without attaching; the list view attaches the row itself.
			convertView = mLayoutInflater.inflate(R.layout.option_item, parent, false);
			holder = new ViewHolder();
			holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			holder.text1 = (TextView) convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ItemData data = get(position);
		// A null item skips binding, so a recycled row keeps whatever it last showed.
		if (data != null) {
			holder.text1.setText(data.getName());
			int icon = data.getIcon();
			holder.image1.setImageResource(icon);
			// An icon of 0 means no icon, and the image view is hidden.
			holder.image1.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
			// 新功能标记
			boolean isNew = OptionFragment.getNew(mContext, data.getId());
			// The mark sits in the end compound drawable slot. Passing 0 clears it, so a recycled
			// row never keeps another item's mark.
			holder.text1.setCompoundDrawablesWithIntrinsicBounds(0, 0, isNew ? R.drawable.ic_new_mark : 0, 0);
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView image1;
		private TextView text1;
	}
}
