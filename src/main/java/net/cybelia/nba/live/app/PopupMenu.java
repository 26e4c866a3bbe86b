/*
 * Shows a drop-down list of icon-and-title entries in a fixed-width PopupWindow anchored to a
 * view. The entries are PopupMenuItem objects in one list, which the inner MenuAdapter reads for
 * the count, the rows and the ids. Callers add items, call notifyDataSetChanged, set a click
 * listener and then call showAsDropDown. A click reaches the listener with the item's own id as
 * the id argument.
 */
package net.cybelia.nba.live.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.cybelia.nba.live.R;

public class PopupMenu {
	private int mXOff;
	private int mYOff;

	private Context mContext;
	private ListView mListView;
	private LayoutInflater mLayoutInflater;

	private ArrayList<PopupMenuItem> mItemList;

	private PopupWindow mPopupWindow;

	private MenuAdapter mAdapter;

	/**
	 * The width and the x and y offsets come from dimension resources and stay fixed for the life
	 * of the menu; the window height wraps its content.
	 */
	public PopupMenu(final Context context) {
		mContext = context;
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_width);
		mXOff = mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_xoff);
		mYOff = mContext.getResources().getDimensionPixelSize(R.dimen.popup_menu_yoff);
		mLayoutInflater = LayoutInflater.from(mContext);
		mItemList = new ArrayList<>();

		View menuView = mLayoutInflater.inflate(R.layout.popup_menu, null);
		mListView = (ListView) menuView.findViewById(R.id.listMenu);
		mAdapter = new MenuAdapter();
		mListView.setAdapter(mAdapter);

		mPopupWindow = new PopupWindow(menuView, width, WindowManager.LayoutParams.WRAP_CONTENT);
		// The window background is transparent, so only the inflated menu layout is seen.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.popup_menu_anim_style);
	}

	/**
	 * The add methods do not refresh the list themselves, so call this after adding items that
	 * should already be visible.
	 */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Items are appended in array order after any existing ones; a null array throws
	 * NullPointerException in the loop.
	 */
	public void addItems(PopupMenuItem[] items) {
		for (PopupMenuItem item : items) {
			mItemList.add(item);
		}
	}

	public void addItem(PopupMenuItem item) {
		mItemList.add(item);
	}

	public void addItem(long id, int icon, String title) {
		PopupMenuItem item = new PopupMenuItem(id, icon, title);
		mItemList.add(item);
	}

	/**
	 * The title string is resolved from the resource id once, here, so it will not follow a later
	 * configuration change.
	 */
	public void addItem(long id, int icon, int titleId) {
		PopupMenuItem item = new PopupMenuItem(id, icon, mContext.getString(titleId));
		mItemList.add(item);
	}

	/**
	 * Focus and outside touches are switched on after the window is shown, and update applies
	 * those changed flags to the showing window.
	 */
	public void showAsDropDown(View parent) {
		mPopupWindow.showAsDropDown(parent, mXOff, mYOff);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	private final class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItemList != null ? mItemList.size() : 0;
		}

		public PopupMenuItem get(int location) {
			if (mItemList != null && location >= 0 && location < mItemList.size()) {
				return mItemList.get(location);
			}
			return null;
		}

		@Override
		public Object getItem(int location) {
			if (mItemList != null && location >= 0 && location < mItemList.size()) {
				return mItemList.get(location);
			}
			return null;
		}

		/**
		 * Returns the item's own id rather than its position, or -1 when the position is out of
		 * range; ListView passes this value to the click listener.
		 */
		@Override
		public long getItemId(int position) {
			PopupMenuItem item = get(position);
			return item != null ? item.getId() : -1;
		}

		@Override
		public View getView(int location, View contentView, ViewGroup parent) {
			ViewHolder holder;
			if (contentView == null) {
				contentView = mLayoutInflater.inflate(R.layout.popup_menu_item, parent, false);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.textTitle = (TextView) contentView.findViewById(R.id.textTitle);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			PopupMenuItem item = get(location);
			if (item != null) {
				holder.textTitle.setText(item.getTitle());
				// The icon resource is drawn to the left of the title; an icon value of 0 shows no
				// drawable.
				holder.textTitle.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
			}

			return contentView;
		}

		private final class ViewHolder {
			private TextView textTitle;
		}
	}

	/**
	 * A plain mutable entry; a field changed after the item is added shows only once the adapter
	 * is notified.
	 */
	public static final class PopupMenuItem {
		private long id;
		private int icon;
		private String title;

		public PopupMenuItem(long id, int icon, String title) {
			this.id = id;
			this.icon = icon;
			this.title = title;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
