/*
 * Shows a list of menu items chosen by an integer option and sends each tap to a screen, an in-app
 * browser page or this app's market listing. onCreateView reads the option from the arguments and
 * starts LoadDataTask. That task shows the progress view, fetches the items off the main thread
 * and installs a fresh ItemAdapter. The click listener first clears the item's "new" flag, then
 * may hold items listed in mHashMapOfForce behind a rate-the-app dialog, and otherwise switches on
 * the item id. The new and force flags live in settings storage through static helpers, so other
 * classes can query them without an instance.
 */
package net.cybelia.nba.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.AboutActivity;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.activity.BrowserActivity;
import net.cybelia.nba.live.activity.ChannelActivity;
import net.cybelia.nba.live.activity.MatchSearchActivity;
import net.cybelia.nba.live.activity.MyAppsActivity;
import net.cybelia.nba.live.activity.NBAInfoActivity;
import net.cybelia.nba.live.activity.PlayerDataActivity;
import net.cybelia.nba.live.activity.RecentScheduleActivity;
import net.cybelia.nba.live.activity.TeamDataActivity;
import net.cybelia.nba.live.activity.TeamRankingActivity;
import net.cybelia.nba.live.app.ItemAdapter;
import net.cybelia.nba.live.constant.Constants;
import net.cybelia.nba.live.data.ItemData;
import net.cybelia.nba.live.util.AbstractAsyncTask;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.util.SettingsUtils;

public class OptionFragment extends BaseFragment {

    /**
     * Prefix for per-item "new" flags; getSectionKey appends the app version code, so the stored
     * flags start over with each app version.
     */
    private static final String KEY_DISPLAY_NEW_FLAG = "key_display_new_flag";
    /**
     * Settings key for the rating gate; getForceLikeApp reads it with a default of true, so the
     * gate is on until something stores false.
     */
    private static final String KEY_FORCE_LIKE_APP = "key_force_like_app";

    /**
     * Default "new" state per item id, used when no stored value exists; setNew also writes only
     * for ids mapped to true here. Ids never added read as false.
     */
    public static SparseBooleanArray mHashMapOfNew = new SparseBooleanArray();

    /**
     * Item ids that the click listener may hold back behind the rating dialog; any id not added in
     * the static block reads as false and opens directly.
     */
    public static SparseBooleanArray mHashMapOfForce = new SparseBooleanArray();

    static {
        mHashMapOfForce.append(R.id.id_team_conference, true);

        mHashMapOfForce.append(R.id.id_points_top, true);

        mHashMapOfForce.append(R.id.id_points_top2, true);

        mHashMapOfForce.append(R.id.id_assists_top, true);

        mHashMapOfForce.append(R.id.id_assists_top2, true);

        mHashMapOfForce.append(R.id.id_blocks_top, true);

        mHashMapOfForce.append(R.id.id_blocks_top2, true);

        mHashMapOfForce.append(R.id.id_three_points_pct_top, true);

        mHashMapOfForce.append(R.id.id_three_points_pct_top2, true);
    }

    /**
     * Base context of the host activity, used for settings keys, item loading, the adapter and
     * analytics; set in onCreateView, so it is null before the first view is made.
     */
    private Context mContext;

    /**
     * Selects which item list NormalUtils.getItems builds; -1 means no option was supplied and
     * nothing is loaded.
     */
    private int mOption;

    private ListView mListOptions;
    private View mProgress;

    /**
     * Replaced by each LoadDataTask run and null until the first run finishes; the click listener
     * reads tapped items from it.
     */
    private ItemAdapter mAdapter;

    /**
     * Set when the user accepts the rating dialog; onPause uses it to store that the gate has been
     * passed.
     */
    private boolean mForceLikeApp = false;

    public OptionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base context is kept rather than the activity itself, and it is taken again on every
        // view creation.
        mContext = getActivity().getBaseContext();

        View v = inflater.inflate(R.layout.fragment_option, container, false);

        mListOptions = (ListView) v.findViewById(R.id.listOptions);
        mProgress = v.findViewById(R.id.progress);
        mListOptions.setOnItemClickListener(mOnItemClickListener);

        // With no arguments or no "extra_option" entry, no task runs and the list stays without an
        // adapter, as when the fragment is made through the empty constructor alone.
        Bundle args = getArguments();
        if (args != null) {
            mOption = args.getInt("extra_option", -1);
            if (mOption != -1) {
                loadData();
            }
        }

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stored flag is cleared only after the user accepted the dialog and the fragment
        // paused. Because the flag is a shared setting, this unlocks the gated items for later
        // taps in every instance.
        if (mForceLikeApp) {
            setForceLikeApp(false);
        }
    }

    /**
     * Wraps the option in a Bundle under the same key onCreateView reads. Like
     * Fragment.setArguments, it should be called before the fragment is added, and onCreateView
     * only sees the value on its next run.
     */
    public void setArguments(int option) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_option", option);

        setArguments(bundle);
    }

    /**
     * Each call starts a new task; it is only called from onCreateView, so a recreated view loads
     * the list again.
     */
    private void loadData() {
        new LoadDataTask().execute();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item from the adapter is ignored, so a tap at a position without data does
            // nothing.
            ItemData itemData = mAdapter.get(position);
            if (itemData == null) {
                return;
            }

            @IdRes
            int resId = itemData.getId();

            // The "new" mark is cleared before the gate check, so it disappears even when the tap
            // is blocked. The list redraws only when setNew actually stored a value.
            if (setNew(mContext, resId, false)) {
                mAdapter.notifyDataSetChanged();
            }

            String name = itemData.getName();

            FragmentActivity activity = getActivity();

            // The dialog needs all five conditions: the id is gated, the stored flag is still
            // true, Constants.FORCE_RATING and BaseActivity.mOnlineDisplayAds are true, and the
            // host is a BaseActivity. Example: on first run with both switches on, a tap on
            // id_points_top shows the dialog and returns without opening TeamDataActivity.
            // id_rebounds_top is not gated, so it opens at once.
            boolean isForce = forceLikeApp(resId);
            boolean forceLikeApp = getForceLikeApp();
            if (isForce && forceLikeApp && Constants.FORCE_RATING && BaseActivity.mOnlineDisplayAds && activity instanceof BaseActivity) {
                ((BaseActivity) activity).evaluateApp(R.string.unlock_new_function_message, R.string.encourage_label, R.string.refuse_label, mEncourage, null);
                return;
            }

            // Logs the tapped item's name under one event id for every item that gets past the
            // gate.
            if (Constants.RECORD_UMENG_EVENT) {
                MobclickAgent.onEvent(mContext, "data_top", name);
            }

            // After the new flag and analytics, an id with no case here does nothing.
            switch (resId) {
                case R.id.id_match_search:
                    MatchSearchActivity.open(activity);
                    break;
                case R.id.id_recent_game:
                    RecentScheduleActivity.open(activity);
                    break;
                case R.id.id_team_conference:
                    TeamRankingActivity.open(activity, name, false);
                    break;
                case R.id.id_team_division:
                    TeamRankingActivity.open(activity, name, true);
                    break;
                case R.id.id_channel:
                    ChannelActivity.open(activity);
                    break;
                case R.id.id_qq_live:
                    // Opens a remote page; its browser flags differ from those of the bundled
                    // asset pages only in the last argument.
                    BrowserActivity.open(activity, "http://kbs.sports.qq.com/#nba", true, false, false, false);
                    break;
                // Plain "_top" ids open TeamDataActivity and "_top2" ids open PlayerDataActivity.
                // The stat key, the number and the int array are passed unchanged to the target
                // activity.
                case R.id.id_points_top:
                    TeamDataActivity.open(activity, name, "points", 5, new int[]{0, 1, 2, 3, 5});
                    break;
                case R.id.id_points_top2:
                    PlayerDataActivity.open(activity, name, "points", 3, new int[]{0, 1, 2, 3});
                    break;
                case R.id.id_assists_top:
                    TeamDataActivity.open(activity, name, "assists", 14, new int[]{0, 1, 2, 3, 14});
                    break;
                case R.id.id_assists_top2:
                    PlayerDataActivity.open(activity, name, "assists", 12, new int[]{0, 1, 2, 12});
                    break;
                case R.id.id_rebounds_top:
                    TeamDataActivity.open(activity, name, "rebounds", 13, new int[]{0, 1, 2, 3, 13});
                    break;
                case R.id.id_rebounds_top2:
                    PlayerDataActivity.open(activity, name, "rebounds", 11, new int[]{0, 1, 2, 11});
                    break;
                case R.id.id_free_throws_pct_top:
                    TeamDataActivity.open(activity, name, "free_throws_pct", 11, new int[]{0, 1, 2, 3, 10, 11});
                    break;
                case R.id.id_free_throws_pct_top2:
                    PlayerDataActivity.open(activity, name, "free_throws_pct", 9, new int[]{0, 1, 2, 8, 9});
                    break;
                case R.id.id_three_points_pct_top:
                    TeamDataActivity.open(activity, name, "three_points_pct", 9, new int[]{0, 1, 2, 3, 8, 9});
                    break;
                case R.id.id_three_points_pct_top2:
                    PlayerDataActivity.open(activity, name, "three_points_pct", 7, new int[]{0, 1, 2, 6, 7});
                    break;
                case R.id.id_field_goals_pct_top:
                    TeamDataActivity.open(activity, name, "field_goals_pct", 7, new int[]{0, 1, 2, 3, 6, 7});
                    break;
                case R.id.id_field_goals_pct_top2:
                    PlayerDataActivity.open(activity, name, "field_goals_pct", 5, new int[]{0, 1, 2, 4, 5});
                    break;
                case R.id.id_steals_top:
                    TeamDataActivity.open(activity, name, "steals", 17, new int[]{0, 1, 2, 3, 17});
                    break;
                case R.id.id_steals_top2:
                    PlayerDataActivity.open(activity, name, "steals", 15, new int[]{0, 1, 2, 15});
                    break;
                case R.id.id_blocks_top:
                    TeamDataActivity.open(activity, name, "blocks", 18, new int[]{0, 1, 2, 3, 18});
                    break;
                case R.id.id_blocks_top2:
                    PlayerDataActivity.open(activity, name, "blocks", 16, new int[]{0, 1, 2, 16});
                    break;
                case R.id.id_turnovers_top:
                    TeamDataActivity.open(activity, name, "turnovers", 15, new int[]{0, 1, 2, 3, 15});
                    break;
                case R.id.id_turnovers_top2:
                    PlayerDataActivity.open(activity, name, "turnovers", 13, new int[]{0, 1, 2, 13});
                    break;
                // Opens the market listing for this app's own package, the same target the rating
                // dialog uses.
                case R.id.id_like_app:
                    NormalUtils.installAppOnMarket(activity, "net.cybelia.nba.live");
                    break;
                case R.id.id_my_apps:
                    MyAppsActivity.open(activity);
                    break;
                case R.id.id_about:
                    AboutActivity.open(activity);
                    break;
                // The plain rule, record and data ids open NBAInfoActivity for that section; the
                // numbered ids open a bundled HTML asset page directly.
                case R.id.ic_nba_rule:
                    NBAInfoActivity.open(activity, name, "rule");
                    break;
                case R.id.ic_nba_rule1:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule1.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule2:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule2.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule3:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule3.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule4:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule4.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule5:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule5.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule6:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule6.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule7:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule7.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule8:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule8.html", true, false, false, true);
                    break;
                case R.id.ic_nba_rule9:
                    BrowserActivity.open(activity, "file:///android_asset/rule/rule9.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record:
                    NBAInfoActivity.open(activity, name, "record");
                    break;
                case R.id.ic_nba_record1:
                    BrowserActivity.open(activity, "file:///android_asset/record/record1.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record2:
                    BrowserActivity.open(activity, "file:///android_asset/record/record2.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record3:
                    BrowserActivity.open(activity, "file:///android_asset/record/record3.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record4:
                    BrowserActivity.open(activity, "file:///android_asset/record/record4.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record5:
                    BrowserActivity.open(activity, "file:///android_asset/record/record5.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record6:
                    BrowserActivity.open(activity, "file:///android_asset/record/record6.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record7:
                    BrowserActivity.open(activity, "file:///android_asset/record/record7.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record8:
                    BrowserActivity.open(activity, "file:///android_asset/record/record8.html", true, false, false, true);
                    break;
                case R.id.ic_nba_record9:
                    BrowserActivity.open(activity, "file:///android_asset/record/record9.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data:
                    NBAInfoActivity.open(activity, name, "data");
                    break;
                case R.id.ic_nba_data1:
                    BrowserActivity.open(activity, "file:///android_asset/data/data1.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data2:
                    BrowserActivity.open(activity, "file:///android_asset/data/data2.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data3:
                    BrowserActivity.open(activity, "file:///android_asset/data/data3.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data4:
                    BrowserActivity.open(activity, "file:///android_asset/data/data4.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data5:
                    BrowserActivity.open(activity, "file:///android_asset/data/data5.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data6:
                    BrowserActivity.open(activity, "file:///android_asset/data/data6.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data7:
                    BrowserActivity.open(activity, "file:///android_asset/data/data7.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data8:
                    BrowserActivity.open(activity, "file:///android_asset/data/data8.html", true, false, false, true);
                    break;
                case R.id.ic_nba_data9:
                    BrowserActivity.open(activity, "file:///android_asset/data/data9.html", true, false, false, true);
                    break;
            }
        }
    };

    /**
     * Runs when the user accepts the rating dialog. It marks the fragment so that onPause stores
     * false for the gate, then sends the user to the market listing.
     */
    private BaseActivity.Callback mEncourage = new BaseActivity.Callback() {
        @Override
        public void callback() {
            mForceLikeApp = true;
            NormalUtils.installAppOnMarket(getActivity(), "net.cybelia.nba.live");
        }
    };

    /**
     * Loads the list off the main thread, following the pre, background and post callbacks of
     * AbstractAsyncTask.
     */
    private class LoadDataTask extends AbstractAsyncTask<Void, ArrayList<ItemData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<ItemData> doInBackground(Void... params) {
            // Reads mContext and mOption, both set in onCreateView before loadData starts the
            // task.
            return NormalUtils.getItems(mContext, mOption);
        }

        @Override
        protected void onPostExecute(ArrayList<ItemData> result) {
            super.onPostExecute(result);
            // A new adapter replaces any previous one instead of updating it, so a reload drops
            // the old items. mListOptions is used without a null check, so the view must still
            // exist when the task finishes.
            mAdapter = new ItemAdapter(mContext, result);
            mListOptions.setAdapter(mAdapter);

            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: version code 12 gives "key_display_new_flag_12"; getNew and setNew then append "_"
     * and the item id.
     */
    private static String getSectionKey(Context context) {
        return KEY_DISPLAY_NEW_FLAG + "_" + NormalUtils.getAppVersionCode(context);
    }

    /**
     * A stored value wins over the default map, so once setNew has stored false for an id, that id
     * stays not new for this app version.
     */
    public static boolean getNew(Context context, @IdRes int btnId) {
        String key = getSectionKey(context) + "_" + btnId;
        if (SettingsUtils.hasKey(key)) {
            return SettingsUtils.getBoolean(key);
        } else {
            return mHashMapOfNew.get(btnId);
        }
    }

    /**
     * Returns SettingsUtils.putBoolean's result, or false without writing when the id is not
     * marked new by default. The click listener uses this result to decide whether to redraw.
     */
    public static boolean setNew(Context context, @IdRes int btnId, boolean isNew) {
        String key = getSectionKey(context) + "_" + btnId;
        if (mHashMapOfNew.get(btnId)) {
            return SettingsUtils.putBoolean(key, isNew);
        }
        return false;
    }

    /**
     * Reads the static set filled in the static block; unknown ids give false.
     */
    public static boolean forceLikeApp(@IdRes int btnId) {
        return mHashMapOfForce.get(btnId);
    }

    /**
     * Returns SettingsUtils.putBoolean's result, which onPause ignores.
     */
    public static boolean setForceLikeApp(boolean force) {
        return SettingsUtils.putBoolean(KEY_FORCE_LIKE_APP, force);
    }

    /**
     * Defaults to true, so the gated items are blocked until a value is stored.
     */
    public static boolean getForceLikeApp() {
        return SettingsUtils.getBoolean(KEY_FORCE_LIKE_APP, true);
    }
}
