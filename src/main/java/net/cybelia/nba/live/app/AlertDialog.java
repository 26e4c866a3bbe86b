/*
 * Builds a custom-styled dialog in two stages. Builder only records texts, items, listeners and a
 * view. The private constructor turns each recorded value into a shown or hidden part of the
 * dialog_alert layout. Null text hides its TextView, a null item array leaves the list untouched,
 * and a button with no text is hidden. The dialog is 90 percent of the screen width and wraps its
 * content in height.
 */
package net.cybelia.nba.live.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.cybelia.nba.live.R;

/**
 * 应用内统一样式的对话框：标题、消息、列表（可单选）、自定义视图和两个按钮。
 * 点击列表项或按钮时先调用其监听（可为null），然后关闭对话框。
 */
public class AlertDialog extends Dialog implements DialogInterface {

	/**
	 * Private, so a Builder is the only way to make one, and each create call builds a fresh
	 * dialog from the builder's current values.
	 */
	private AlertDialog(final Builder b) {
		super(b.mContext, R.style.Theme_Dialog_Custom);
		setContentView(R.layout.dialog_alert);

		TextView title = (TextView) findViewById(R.id.dialogTitle);
		TextView message = (TextView) findViewById(R.id.dialogMessage);
		ListView list = (ListView) findViewById(R.id.dialogList);
		FrameLayout custom = (FrameLayout) findViewById(R.id.dialogCustom);

		setText(title, b.mTitle);
		setText(message, b.mMessage);

		if (b.mItems != null) {
			list.setVisibility(View.VISIBLE);
			// Single-choice rows show a selection mark, and mSelectIndex chooses the checked row.
			int layout = b.mSelectMode ? android.R.layout.simple_list_item_single_choice
					: android.R.layout.simple_list_item_1;
			list.setAdapter(new ArrayAdapter<CharSequence>(b.mContext, layout, b.mItems));
			if (b.mSelectMode) {
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setItemChecked(b.mSelectIndex, true);
			}
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item listener gets the clicked position as which, e.g. 1 for the second
					// item.
					click(b.mItemsListener, position);
				}
			});
		}

		if (b.mView != null) {
			custom.setVisibility(View.VISIBLE);
			// The view must not already have a parent, since addView throws in that case.
			custom.addView(b.mView);
		}

		// The left button reports BUTTON_NEGATIVE and the right one BUTTON_POSITIVE as which.
		setButton((Button) findViewById(R.id.button1), b.mButton1, b.mListener1, BUTTON_NEGATIVE);
		setButton((Button) findViewById(R.id.button2), b.mButton2, b.mListener2, BUTTON_POSITIVE);

		// 宽度为屏幕的90%
		int width = (int) (b.mContext.getResources().getDisplayMetrics().widthPixels * 0.9f);
		// Width is fixed to that value, e.g. a 1080 px wide screen gives 972 px.
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only null hides the view; an empty string still shows it, just empty.
	 */
	private static void setText(TextView tv, CharSequence text) {
		if (text != null) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * which is the DialogInterface constant this button reports to its listener.
	 */
	private void setButton(Button button, CharSequence text, final OnClickListener listener, final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(listener, which);
			}
		});
	}

	/**
	 * Dismisses even when the listener is null, so a button with text but no listener just closes
	 * the dialog.
	 */
	private void click(OnClickListener listener, int which) {
		if (listener != null) {
			listener.onClick(this, which);
		}
		dismiss();
	}

	/**
	 * Setters only store values and return this for chaining. Nothing is checked until create or
	 * show.
	 */
	public static class Builder {
		private final Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence[] mItems;
		private OnClickListener mItemsListener;
		private boolean mSelectMode;
		/**
		 * Value used when setSelectIndex is never called.
		 */
		private int mSelectIndex = -1;
		private CharSequence mButton1;
		private OnClickListener mListener1;
		private CharSequence mButton2;
		private OnClickListener mListener2;
		private View mView;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setDialogTitle(int titleId) {
			// int overloads resolve the resource through the builder's context and forward to the
			// String versions.
			return setDialogTitle(mContext.getString(titleId));
		}

		public Builder setDialogTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setDialogMessage(int messageId) {
			return setDialogMessage(mContext.getString(messageId));
		}

		public Builder setDialogMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setDialogItems(int arrayId, OnClickListener listener) {
			return setDialogItems(mContext.getResources().getStringArray(arrayId), listener);
		}

		public Builder setDialogItems(String[] items, OnClickListener listener) {
			// Replaces any earlier items and listener. A null array means no list is set up.
			mItems = items;
			mItemsListener = listener;
			return this;
		}

		/**
		 * true：列表为单选样式，选中项由setSelectIndex给出
		 */
		public Builder selectMode(boolean selectMode) {
			mSelectMode = selectMode;
			return this;
		}

		public Builder setSelectIndex(int index) {
			mSelectIndex = index;
			return this;
		}

		/**
		 * 取消侧（左）按钮
		 */
		public Builder setButton1(int textId, OnClickListener listener) {
			return setButton1(mContext.getString(textId), listener);
		}

		public Builder setButton1(String text, OnClickListener listener) {
			mButton1 = text;
			mListener1 = listener;
			return this;
		}

		/**
		 * 确定侧（右）按钮
		 */
		public Builder setButton2(int textId, OnClickListener listener) {
			return setButton2(mContext.getString(textId), listener);
		}

		public Builder setButton2(String text, OnClickListener listener) {
			mButton2 = text;
			mListener2 = listener;
			return this;
		}

		public Builder setDialogView(View view) {
			mView = view;
			return this;
		}

		public AlertDialog create() {
			return new AlertDialog(this);
		}

		/**
		 * Returns the shown dialog so the caller can keep it. LoadingActivity uses create instead,
		 * so it can make the dialog non-cancelable before showing it.
		 */
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
