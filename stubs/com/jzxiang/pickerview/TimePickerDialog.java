// Stand-in for jzxiang's pickerview library (com.jzxiang.pickerview.TimePickerDialog): a dialog
// with year, month and day NumberPickers kept within the min and max; OK calls back.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private String mTitle;
    private Type mType = Type.YEAR_MONTH_DAY;
    private boolean mCyclic = true;
    private long mMin = 0;
    private long mMax = Long.MAX_VALUE;
    private long mCurrent = System.currentTimeMillis();
    private OnDateSetListener mCallBack;

    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;

    public TimePickerDialog() {
    }

    /** 设置当前时间；对话框正在显示时同时更新滚轮。 */
    public void update(long millis) {
        mCurrent = millis;
        if (mYear != null) {
            showDate(clamp(millis));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mYear = new NumberPicker(context);
        mMonth = new NumberPicker(context);
        mDay = new NumberPicker(context);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                bound();
            }
        };
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay}) {
            picker.setOnValueChangedListener(listener);
            layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mYear.setMinValue(calendar(mMin).get(Calendar.YEAR));
        mYear.setMaxValue(calendar(mMax).get(Calendar.YEAR));
        showDate(clamp(mCurrent));

        return new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = calendar(mCurrent);
                        picked.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
                        mCurrent = clamp(picked.getTimeInMillis());
                        if (mCallBack != null) {
                            mCallBack.onDateSet(TimePickerDialog.this, mCurrent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mYear = mMonth = mDay = null;
    }

    private void showDate(long millis) {
        Calendar c = calendar(millis);
        mYear.setValue(c.get(Calendar.YEAR));
        bound();
        mMonth.setValue(c.get(Calendar.MONTH) + 1);
        bound();
        mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    /** 按所选年、月限定月份和日期的范围（NumberPicker 会把超出范围的值拉回）。 */
    private void bound() {
        Calendar min = calendar(mMin);
        Calendar max = calendar(mMax);
        int year = mYear.getValue();
        boolean minYear = year == min.get(Calendar.YEAR);
        boolean maxYear = year == max.get(Calendar.YEAR);
        mMonth.setMinValue(minYear ? min.get(Calendar.MONTH) + 1 : 1);
        mMonth.setMaxValue(maxYear ? max.get(Calendar.MONTH) + 1 : 12);
        int month = mMonth.getValue();
        Calendar first = calendar(mMin);
        first.set(year, month - 1, 1);
        mDay.setMinValue(minYear && month == min.get(Calendar.MONTH) + 1 ? min.get(Calendar.DAY_OF_MONTH) : 1);
        mDay.setMaxValue(maxYear && month == max.get(Calendar.MONTH) + 1 ? max.get(Calendar.DAY_OF_MONTH)
                : first.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay}) {
            picker.setWrapSelectorWheel(mCyclic);
        }
    }

    private long clamp(long millis) {
        return Math.max(mMin, Math.min(mMax, millis));
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder(Context context) {
        }

        public Builder setTitleString(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setType(Type type) {
            // The type is stored here but never read: this stub always shows year, month and day
            // wheels, unlike the pickerview library, whose Type chooses which wheels appear.
            mDialog.mType = type;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMilliseconds(long millis) {
            mDialog.mMin = millis;
            return this;
        }

        public Builder setMaxMilliseconds(long millis) {
            mDialog.mMax = millis;
            return this;
        }

        public Builder setCurrentMilliseconds(long millis) {
            mDialog.mCurrent = millis;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
