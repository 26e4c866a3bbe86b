/*
 * Builds a year, month and day picker dialog from three spinners whose labels and values come from
 * integer array resources, preselects the current date, and hands the chosen numbers to a Callback
 * when OK is pressed. The dialog is created once in the constructor; show and dismiss only act on
 * that instance, and both skip the call when it is null.
 */
package net.cybelia.nba.live.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import java.util.Calendar;

import net.cybelia.nba.live.R;

public class DatePickerDialog {
	private Context mContext;
	private AlertDialog mDialog;
	private Spinner mSpinnerYear;
	private Spinner mSpinnerMonth;
	private Spinner mSpinnerDay;
	private IntArrayAdapter mYearAdapter;
	private IntArrayAdapter mMonthAdapter;
	private IntArrayAdapter mDayAdapter;
	private Callback mCallback;
	
	public DatePickerDialog(Context ctx, Callback callback) {
		mContext = ctx;
		mCallback = callback;
		View view = LayoutInflater.from(ctx).inflate(R.layout.date_picker_layout, null);
		mSpinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);
		mSpinnerMonth = (Spinner) view.findViewById(R.id.spinnerMonth);
		mSpinnerDay = (Spinner) view.findViewById(R.id.spinnerDay);
		
		Resources res = ctx.getResources();
		String year = res.getString(R.string.year);
		String month = res.getString(R.string.month);
		String day = res.getString(R.string.day);
		int[] yearArray = res.getIntArray(R.array.year_values);
		int[] monthArray = res.getIntArray(R.array.month_values);
		int[] dateArray = res.getIntArray(R.array.date_values);
		// Labels pair each value with a unit suffix, e.g. value 7 with suffix "x" gives "7x"; each
		// adapter also keeps an int array so a spinner position maps back to a number.
		String[] yearStringArray = getArray(yearArray, year);
		String[] monthStringArray = getArray(monthArray, month);
		String[] dateStringArray = getArray(dateArray, day);
		
		mYearAdapter = new IntArrayAdapter(ctx, yearStringArray, yearArray);
		mMonthAdapter = new IntArrayAdapter(ctx, monthStringArray, dateArray);
		mDayAdapter = new IntArrayAdapter(ctx, dateStringArray, dateArray);
		
		mSpinnerYear.setAdapter(mYearAdapter);
		mSpinnerMonth.setAdapter(mMonthAdapter);
		mSpinnerDay.setAdapter(mDayAdapter);
		
		// Positions are derived as value minus the array's first value: month and day use value
		// minus 1, and year uses the current year minus yearArray[0]; e.g. in March Calendar.MONTH
		// gives 2, so curMonth is 3 and the month position is 2.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int curYear = calendar.get(Calendar.YEAR);
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DATE);
		int yearPosition = curYear - yearArray[0];
		int monthPosition = curMonth - 1;
		int dayPosition = curDay - 1;
		// Negative positions are clamped to 0, for instance when the current year precedes the
		// first listed year.
		if (yearPosition < 0) {
			yearPosition = 0;
		}
		if (monthPosition < 0) {
			monthPosition = 0;
		}
		if (dayPosition < 0) {
			dayPosition = 0;
		}
		mSpinnerYear.setSelection(yearPosition);
		mSpinnerMonth.setSelection(monthPosition);
		mSpinnerDay.setSelection(dayPosition);
		
		mDialog = new AlertDialog.Builder(mContext)
			.setDialogTitle(R.string.select_date)
			.setDialogView(view)
			.setButton1(R.string.cancel, null)
			.setButton2(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mCallback != null) {
						// Values are read through the adapters by selected position, so the
						// callback receives numbers rather than spinner indexes.
						int year = mYearAdapter.getValue(mSpinnerYear.getSelectedItemPosition());
						int month = mMonthAdapter.getValue(mSpinnerMonth.getSelectedItemPosition());
						int day = mDayAdapter.getValue(mSpinnerDay.getSelectedItemPosition());
						mCallback.callback(year, month, day);
						dismiss();
					}
				}
			})
			.create();
	}
	
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Returns null for a null array, otherwise one label per value in the same order.
	 */
	protected String[] getArray(int[] integer, String titleSuffix) {
		if (integer != null) {
			String[] array = new String[integer.length];
			for (int i = 0; i < integer.length; i++) {
				array[i] = new StringBuilder()
					.append(integer[i])
					.append(titleSuffix)
					.toString();
			}
			return array;
		}
		return null;
	}
	
	public interface Callback {
		void callback(int year, int month, int day);
	}
}
