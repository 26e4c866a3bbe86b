/*
 * Lets the user browse matches by date, starting on today and reopening a year-month-day picker
 * whenever the date button is pressed. Both the start and each picked date go through loadData.
 * loadData writes the date onto the button and either creates MatchFragment with that date on
 * first use or asks the existing fragment to reload. The picker is built once in onCreate with
 * fixed bounds and calls back into onDateSet, which turns the chosen milliseconds into year, month
 * and day.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.fragment.MatchFragment;

public class MatchSearchActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    private ImageButton mBtnBack;
    private Button mBtnDate;
    private TextView mTextTitle;

    private TimePickerDialog mTimePickerDialog;

    private MatchFragment mMatchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_search);

        mBtnBack = findViewById(R.id.btnBack);
        mBtnDate = findViewById(R.id.btnDate);
        mTextTitle = findViewById(R.id.textTitle);

        mBtnBack.setOnClickListener(this);
        mBtnDate.setOnClickListener(this);

        mTextTitle.setText(R.string.match_search);

        initTimePickerDialog();

        initData();
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, but loadData and MatchFragment take 1-based months, so
        // MONTH 0 becomes 1 for January.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        loadData(year, month, day);
    }

    private void loadData(int year, int month, int day) {
        displayDate(year, month, day);
        // Only the first call adds the fragment, and later calls reuse it, so the container holds
        // a single MatchFragment for this activity.
        if (mMatchFragment == null) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            mMatchFragment = new MatchFragment();
            mMatchFragment.setArguments(year, month, day);
            fragmentTransaction.replace(R.id.matchContent, mMatchFragment);
            fragmentTransaction.commit();
        } else {
            mMatchFragment.loadMatchByDate(year, month, day);
        }
    }

    private void displayDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Converts back to a 0-based month. The time fields keep the current time, which a
        // date-only format does not show.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        CharSequence date = DateFormat.format(getString(R.string.date_format), calendar);
        mBtnDate.setText(date);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnBack) {
            finish();
        } else if (view == mBtnDate) {
            // Shows the picker built in onCreate, using the inherited fragment manager and a fixed
            // tag.
            if (mTimePickerDialog != null) {
                mTimePickerDialog.show(mFragmentManager, "year_month_day");
            }
        }
    }

    private void initTimePickerDialog() {
        long currentTime = System.currentTimeMillis();

        // The lower bound is midnight on January 1 of a fixed year, with every time field zeroed
        // so that the whole first day can be picked.
        long minMilliseconds;
        {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(Calendar.YEAR, 2014);
            minCalendar.set(Calendar.MONTH, 0);
            minCalendar.set(Calendar.DATE, 1);
            minCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minCalendar.set(Calendar.MINUTE, 0);
            minCalendar.set(Calendar.SECOND, 0);
            minCalendar.set(Calendar.MILLISECOND, 0);
            minMilliseconds = minCalendar.getTimeInMillis();
        }

        long maxMilliseconds;
        {
            // The upper bound is the last second of December 31, two years after the current year.
            // For a current year Y, that is December 31 of Y+2 at 23:59:59.
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setTimeInMillis(currentTime);
            maxCalendar.add(Calendar.YEAR, 2);
            maxCalendar.set(Calendar.MONTH, 11);
            maxCalendar.set(Calendar.DATE, 31);
            maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
            maxCalendar.set(Calendar.MINUTE, 59);
            maxCalendar.set(Calendar.SECOND, 59);
            maxCalendar.set(Calendar.MILLISECOND, 0);
            maxMilliseconds = maxCalendar.getTimeInMillis();
        }

        // Non-cyclic wheels stop at the bounds instead of wrapping, and the chosen date comes back
        // through onDateSet on this activity.
        mTimePickerDialog = new TimePickerDialog.Builder(getBaseContext()).setTitleString(getString(R.string.picker_date_title)).setType(Type.YEAR_MONTH_DAY).setCyclic(false).setMinMilliseconds(minMilliseconds).setMaxMilliseconds(maxMilliseconds).setCallBack(this).build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        Calendar calendar = Calendar.getInstance();
        // Converted in the device's default time zone before year, month and day are read.
        calendar.setTimeInMillis(millseconds);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        loadData(year, month, day);
    }

    /**
     * Starts the search screen with no extras; it always opens on today's date.
     */
    public static void open(Context context) {
        Intent to = new Intent(context, MatchSearchActivity.class);
        context.startActivity(to);
    }
}
