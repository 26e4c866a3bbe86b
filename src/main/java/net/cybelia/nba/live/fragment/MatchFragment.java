/*
 * Shows the matches of one selected day and opens a match's details when it is tapped.
 * mMatchCalendar holds that day; the previous and next buttons, Today, the date picker and
 * fixed-date arguments all change it and then start LoadDataTask. That task fetches and sorts the
 * matches in the background and fills the list or an empty message. For today, if any match is in
 * progress, created or at halftime, it posts mRefreshMatchesTask to reload after the configured
 * interval. A broadcast can reload at once or cancel that refresh, and the receiver lives from
 * onCreateView to onDestroyView.
 */
package net.cybelia.nba.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.MatchDetailsActivity;
import net.cybelia.nba.live.app.MatchAdapter;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.data.MatchList.Match;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NBAUtils;
import net.cybelia.nba.live.util.NetworkUtils;
import net.cybelia.nba.live.util.NormalUtils;

public class MatchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnDateSetListener {
    private Context mContext;
    private Configuration mConfig;
    private FragmentManager mFragmentManager;
    private TimePickerDialog mTimePickerDialog;
    private TextView mBtnToday;
    private TextView mTextDate;
    private ImageButton mBtnPrevious;
    private ImageButton mBtnNext;
    private View mGroupDate;
    private ListView mListMatch;
    private TextView mTextEmpty;
    private View mProgress;
    private MatchAdapter mAdapter;

    /**
     * Refresh intervals in seconds, indexed by the position stored in Configuration.
     */
    private int[] mMatchRefreshIntervalValues;
    /**
     * Fallback date loaded for today when today has no matches, subject to displayDefaultMatch.
     */
    private String mDefaultMatchDate;

    /**
     * Bounds for the picker and for the previous and next buttons: the start of 1 January 2014 up
     * to 31 December two years after the current year.
     */
    private Calendar mMinCalendar;
    private Calendar mMaxCalendar;
    private Calendar mMatchCalendar;

    /**
     * Set in the background when a loaded match still needs live updates, and read in
     * onPostExecute to decide on scheduling the next load.
     */
    private boolean mRefreshMatch = false;
    /**
     * True when the arguments asked for a fixed date; the date navigation bar is then hidden.
     */
    private boolean mLoadMatchByDate = false;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used only for the
     * delayed auto refresh.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity().getBaseContext();
        mFragmentManager = getFragmentManager();
        mConfig = Configuration.getInstance(mContext);

        View view = inflater.inflate(R.layout.fragment_match, container, false);

        mGroupDate = view.findViewById(R.id.groupDate);
        mBtnPrevious = view.findViewById(R.id.btnPrevious);
        mBtnNext = view.findViewById(R.id.btnNext);
        mListMatch = view.findViewById(R.id.listMatch);
        mTextDate = view.findViewById(R.id.textDate);
        mBtnToday = view.findViewById(R.id.btnToday);
        mTextEmpty = view.findViewById(R.id.textEmpty);
        mProgress = view.findViewById(R.id.progress);

        mBtnPrevious.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnToday.setOnClickListener(this);
        mTextDate.setOnClickListener(this);
        mListMatch.setOnItemClickListener(this);

        // Must be set before initTimePickerDialog, which reads it as the picker's starting value.
        mMatchCalendar = Calendar.getInstance();
        long millis = System.currentTimeMillis();
        mMatchCalendar.setTimeInMillis(millis);

        initTimePickerDialog();

        Resources resources = getResources();
        mMatchRefreshIntervalValues = resources.getIntArray(R.array.match_refresh_interval_values);

        mDefaultMatchDate = NormalUtils.getConfigParams("default_match_date", "2026-06-14");

        Bundle bundle = getArguments();
        if (bundle != null) {
            String action = bundle.getString("extra_action");
            // Only the action written by setArguments(int, int, int) selects a fixed date, and its
            // month is 1-based.
            if ("net.cybelia.nba.live.action.ACTION_MATCH_BY_DATE".equals(action)) {
                mLoadMatchByDate = true;
                int year = bundle.getInt("extra_year");
                int month = bundle.getInt("extra_month");
                int day = bundle.getInt("extra_day");
                loadMatchByDate(year, month, day);
            } else {
                loadTodayMatch();
            }
        } else {
            loadTodayMatch();
        }

        if (mLoadMatchByDate) {
            mGroupDate.setVisibility(View.GONE);
        } else {
            mGroupDate.setVisibility(View.VISIBLE);
        }

        // Each onCreateView registers, and the matching onDestroyView unregisters using the same
        // mContext.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.cybelia.nba.live.action.ACTION_MATCH_REFRESH_STATUS");
        mContext.registerReceiver(mReceiver, intentFilter);

        return view;
    }

    private void initTimePickerDialog() {
        long millis = System.currentTimeMillis();

        mMinCalendar = Calendar.getInstance();
        mMinCalendar.set(Calendar.YEAR, 2014);
        mMinCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        mMinCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mMinCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mMinCalendar.set(Calendar.MINUTE, 0);
        mMinCalendar.set(Calendar.SECOND, 0);
        mMinCalendar.set(Calendar.MILLISECOND, 0);
        long minMillis = mMinCalendar.getTimeInMillis();

        // The upper bound comes from now: any time in year Y becomes 23:59:59 on 31 December of Y
        // + 2.
        mMaxCalendar = Calendar.getInstance();
        mMaxCalendar.setTimeInMillis(millis);
        mMaxCalendar.add(Calendar.YEAR, 2);
        mMaxCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        mMaxCalendar.set(Calendar.DAY_OF_MONTH, 31);
        mMaxCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mMaxCalendar.set(Calendar.MINUTE, 59);
        mMaxCalendar.set(Calendar.SECOND, 59);
        mMaxCalendar.set(Calendar.MILLISECOND, 0);
        long maxMillis = mMaxCalendar.getTimeInMillis();

        // The picker opens on the selected day when one exists, or on now otherwise.
        long currentMillis = millis;
        if (mMatchCalendar != null) {
            currentMillis = mMatchCalendar.getTimeInMillis();
        }

        mTimePickerDialog = new TimePickerDialog.Builder(mContext)
                .setTitleString(getString(R.string.picker_date_title))
                .setType(Type.YEAR_MONTH_DAY)
                .setCyclic(false)
                .setMinMilliseconds(minMillis)
                .setMaxMilliseconds(maxMillis)
                .setCurrentMilliseconds(currentMillis)
                .setCallBack(this)
                .build();
    }

    /**
     * Writes the arguments that onCreateView reads for a fixed-date list, with month 1-based (1 is
     * January).
     */
    public void setArguments(int year, int month, int day) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_action", "net.cybelia.nba.live.action.ACTION_MATCH_BY_DATE");
        bundle.putInt("extra_year", year);
        bundle.putInt("extra_month", month);
        bundle.putInt("extra_day", day);
        setArguments(bundle);
    }

    public void refresh() {
        loadData();
    }

    private void loadTodayMatch() {
        long millis = System.currentTimeMillis();
        mMatchCalendar.setTimeInMillis(millis);
        updateTimePickerDialog();
        loadData();
    }

    /**
     * Keeps the current time of day and replaces only the date; month - 1 maps 1..12 onto
     * Calendar's 0..11, and a lenient Calendar turns month 13 into January of the next year.
     */
    public void loadMatchByDate(int year, int month, int day) {
        mMatchCalendar.set(Calendar.YEAR, year);
        mMatchCalendar.set(Calendar.MONTH, month - 1);
        mMatchCalendar.set(Calendar.DAY_OF_MONTH, day);

        updateTimePickerDialog();

        loadData();
    }

    /**
     * For example, 09:00 on the day after the minimum is 33 hours above it, so it steps back; on
     * the minimum day only 9 hours remain, so later taps are ignored.
     */
    private void loadPreviousDayMatch() {
        if (mMinCalendar != null && mMatchCalendar != null) {
            long min = mMinCalendar.getTimeInMillis();
            long match = mMatchCalendar.getTimeInMillis();
            // only step back while at least one full day remains above the lower bound
            if (match - min >= DateUtils.DAY_IN_MILLIS) {
                mMatchCalendar.add(Calendar.DAY_OF_MONTH, -1);

                updateTimePickerDialog();

                loadData();
            }
        }
    }

    /**
     * Because the maximum is 23:59:59, 09:00 on the day before it is about 39 hours away, so this
     * steps onto the last day and stops there.
     */
    private void loadNextDayMatch() {
        if (mMaxCalendar != null && mMatchCalendar != null) {
            long max = mMaxCalendar.getTimeInMillis();
            long match = mMatchCalendar.getTimeInMillis();
            // only step forward while at least one full day remains below the upper bound
            if (max - match >= DateUtils.DAY_IN_MILLIS) {
                mMatchCalendar.add(Calendar.DAY_OF_MONTH, 1);

                updateTimePickerDialog();

                loadData();
            }
        }
    }

    /**
     * Each call starts a new task, and tasks already running are not cancelled here.
     */
    private void loadData() {
        LoadDataTask async = new LoadDataTask();
        async.execute();
    }

    /**
     * Its fields are filled in onPreExecute, so doInBackground works from values fixed when the
     * load began.
     */
    private class LoadDataTask extends AbstractAsyncTask<Void, List<Match>> {
        private boolean mConnected;
        private boolean mToday;
        private Calendar mCalendar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mConnected = NetworkUtils.isConnected(mContext);
            mToday = isToday();
            // The background reads this copy, as taps may change mMatchCalendar meanwhile.
            mCalendar = (Calendar) mMatchCalendar.clone();

            // Reset here because the background ORs each match state into it.
            mRefreshMatch = false;
            mTextEmpty.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);

            // Drops an already queued refresh, so only a timer that this load schedules remains.
            mHandler.removeCallbacks(mRefreshMatchesTask);

            displayDate();

            if (mToday) {
                mBtnToday.setVisibility(View.GONE);
            } else {
                mBtnToday.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<Match> doInBackground(Void... params) {
            List<Match> dataList = null;
            if (mConnected) {
                // Today falls back to the default date when it has no matches and the fallback is
                // enabled, and that list still counts as today for auto refresh.
                if (mToday) {
                    dataList = NBAUtils.getTodayMatchList(mContext);
                    if (NormalUtils.isEmpty(dataList) && displayDefaultMatch()) {
                        dataList = NBAUtils.getMatchListByDate(mContext, mDefaultMatchDate);
                    }
                } else {
                    dataList = NBAUtils.getMatchListByDate(mContext, mCalendar);
                }
            }
            // Sorted by match index ascending, and any match in progress, created or at halftime
            // keeps the auto refresh on.
            if (!NormalUtils.isEmpty(dataList)) {
                Collections.sort(dataList, mMatchComparator);
                for (Match match : dataList) {
                    if (match != null) {
                        mRefreshMatch |= match.isProgress() | match.isCreated() | match.isHalftime();
                    }
                }
            }
            return dataList;
        }

        @Override
        protected void onPostExecute(List<Match> result) {
            super.onPostExecute(result);
            // An empty or null result shows the no-network text when offline at the start and the
            // no-match text otherwise, while the previous adapter stays on the hidden list.
            if (!NormalUtils.isEmpty(result)) {
                mAdapter = new MatchAdapter(mContext, result);

                mListMatch.setAdapter(mAdapter);
                mListMatch.setVisibility(View.VISIBLE);
                mTextEmpty.setVisibility(View.GONE);
            } else {
                if (mConnected) {
                    mTextEmpty.setText(R.string.no_match);
                } else {
                    mTextEmpty.setText(R.string.no_network);
                }
                mListMatch.setVisibility(View.GONE);
                mTextEmpty.setVisibility(View.VISIBLE);
            }

            // Auto refresh applies only to today, and only while the view lives: onDestroyView has
            // already cancelled it. The configured position indexes an array of seconds, e.g. 30
            // becomes 30000 ms, and 0 disables it.
            if (mToday && getView() != null) {
                if (mRefreshMatch) {
                    int position = mConfig.getMatchRefreshIntervalPosition();
                    int interval = mMatchRefreshIntervalValues[position] * 1000;
                    if (interval > 0) {
                        mHandler.postDelayed(mRefreshMatchesTask, interval);
                    }
                }
            }

            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both the timer and the receiver call loadData, so both must stop here or loads continue
        // after the view is gone.
        mHandler.removeCallbacks(mRefreshMatchesTask);
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * An empty value or one starting with # turns the fallback off, for example "#2026-06-14".
     */
    private boolean displayDefaultMatch() {
        return !TextUtils.isEmpty(mDefaultMatchDate) && !mDefaultMatchDate.startsWith("#");
    }

    /**
     * Compares both dates as strings in the same pattern, so the pattern's fields decide what
     * counts as the same day; a detached fragment gets false.
     */
    private boolean isToday() {
        if (isAdded()) {
            String dateFormat = getString(R.string.date_format);
            CharSequence today = DateFormat.format(dateFormat, System.currentTimeMillis());
            CharSequence match = DateFormat.format(dateFormat, mMatchCalendar);
            if (today != null && match != null) {
                return today.equals(match);
            }
        }
        return false;
    }

    private void displayDate() {
        // Skipped while detached, since getString needs an attached fragment.
        if (isAdded()) {
            String dateFormat = getString(R.string.date_format2);
            CharSequence date = DateFormat.format(dateFormat, mMatchCalendar);
            mTextDate.setText(date);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // mAdapter is set only after a non-empty load, so taps before that do nothing.
        if (mAdapter != null) {
            Match match = mAdapter.get(position);
            if (match != null) {
                MatchDetailsActivity.open(getActivity(), match);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPrevious) {
            loadPreviousDayMatch();
        } else if (v == mBtnNext) {
            loadNextDayMatch();
        } else if (v == mBtnToday) {
            loadTodayMatch();
        } else if (v == mTextDate) {
            if (mTimePickerDialog != null) {
                mTimePickerDialog.show(mFragmentManager, "year_month_day");
            }
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millis) {
        // The picker's milliseconds replace the whole calendar, including its time of day.
        mMatchCalendar.setTimeInMillis(millis);

        loadData();
    }

    /**
     * Keeps the picker's preset value in step with mMatchCalendar, so it opens on the day shown.
     */
    private void updateTimePickerDialog() {
        if (mTimePickerDialog != null) {
            long millis = mMatchCalendar.getTimeInMillis();
            mTimePickerDialog.update(millis);
        }
    }

    /**
     * Queued by onPostExecute, and removed by each new load, by onDestroyView and by a disabling
     * broadcast.
     */
    private Runnable mRefreshMatchesTask = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    /**
     * A missing extra counts as enabled, so such a broadcast reloads at once; false only cancels
     * the queued refresh and leaves the list as it is.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("net.cybelia.nba.live.action.ACTION_MATCH_REFRESH_STATUS".equals(action)) {
                boolean enabled = intent.getBooleanExtra("extra_refresh", true);
                if (enabled) {
                    refresh();
                } else {
                    mHandler.removeCallbacks(mRefreshMatchesTask);
                }
            }
        }
    };

    /**
     * Orders by getIndex ascending, and a null on either side compares as equal.
     */
    private Comparator<Match> mMatchComparator = new Comparator<Match>() {
        @Override
        public int compare(Match src, Match dest) {
            if (src != null && dest != null) {
                return src.getIndex() - dest.getIndex();
            }
            return 0;
        }
    };
}
