/*
 * Runs the app's main screen: a ViewPager of match, data, optional news and "more" fragments kept
 * in step with a bottom RadioGroup, plus search, refresh and popup-menu buttons. onCreate looks up
 * the views, registers this activity as listener and calls initMainBody. initMainBody builds the
 * fragment list and fixes the page indices that onCheckedChanged, onPageSelected and onClick all
 * compare against. Checking a tab moves the pager, and selecting a page re-checks its tab, so both
 * paths end in the same state. The inherited mConfig persists the news badge, the first start time
 * of a version and whether the rating prompt was answered, and onBackPressed reads these to choose
 * between rating and exiting.
 */
package net.cybelia.nba.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.app.PopupMenu;
import net.cybelia.nba.live.fragment.MatchFragment;
import net.cybelia.nba.live.fragment.NewsFragment;
import net.cybelia.nba.live.fragment.OptionFragment;
import net.cybelia.nba.live.permission.PermissionAgent;
import net.cybelia.nba.live.update.AppUpdateAgent;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.view.FlagRadioButton;

public class MainActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Menu item ids are passed to PopupMenu.addItem and compared with the long id argument of
     * onItemClick, so each one must stay distinct.
     */
    private static final int ID_FEEDBACK        = 1;
    private static final int ID_RECOMMEND_APPS  = 2;
    private static final int ID_BLOCK_ADS       = 3;
    private static final int ID_SHARE_APP       = 4;
    private static final int ID_LIKE_APP        = 5;
    private static final int ID_SETTINGS        = 6;
    private static final int ID_ABOUT           = 7;

    /**
     * Page positions are static and non-final because initMainBody rewrites NEWS and MORE. Without
     * news, MORE becomes 2 and NEWS becomes -1, which no pager position can equal.
     */
    private static int ITEM_ID_MATCH = 0;
    private static int ITEM_ID_DATA  = 1;
    private static int ITEM_ID_NEWS  = 2;
    private static int ITEM_ID_MORE  = 3;

    private ViewPager               mViewPager;
    private ImageButton             mBtnSearch;
    private ImageButton             mBtnRefresh;
    private ImageButton             mBtnMenu;

    private RadioGroup              mGroupTabs;
    private RadioButton             mBtnMatch;
    private RadioButton             mBtnData;
    private FlagRadioButton         mBtnNews;
    private RadioButton             mBtnMore;

    private PermissionAgent         mPermissionAgent;

    /**
     * Holds the time of the last back press that showed the exit toast. Its initial 0 makes the
     * first press's gap far larger than 2000 ms.
     */
    private long                    mExitTime = 0L;
    /**
     * Becomes true once the rating dialog has been shown, so later back presses in this instance
     * go straight to exitApp.
     */
    private boolean                 mLikeApp = false;

    private MainFragmentPagerAdapter    mBodyPagerAdapter;

    private ArrayList<Fragment>         mBodyFragments;

    private MatchFragment               mMatchFragment;
    private NewsFragment                mNewsFragment;

    private PopupMenu mPopupMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mViewPager = (ViewPager) findViewById(R.id.bodyPager);
        mBtnSearch   = (ImageButton) findViewById(R.id.btnSearch);
        mBtnRefresh  = (ImageButton) findViewById(R.id.btnRefresh);
        mBtnMenu     = (ImageButton) findViewById(R.id.btnMenu);
        mGroupTabs   = (RadioGroup) findViewById(R.id.groupTabs);
        mBtnMatch    = (RadioButton) findViewById(R.id.btnMatch);
        mBtnData     = (RadioButton) findViewById(R.id.btnData);
        mBtnNews     = (FlagRadioButton) findViewById(R.id.btnNews);
        mBtnMore     = (RadioButton) findViewById(R.id.btnMore);

        // The listener must be registered before initMainBody checks the Match button, so that
        // check also moves the pager.
        mGroupTabs.setOnCheckedChangeListener(this);

        mBtnMenu.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);

        mPermissionAgent = PermissionAgent.create(this);

        initMainBody();

        initMenu();

        AppUpdateAgent.update(this, true);

        // Records when this version first started, which displayForceRating measures from.
        saveStartAppVersionTime();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is forwarded; the permissions and grant results are not passed on.
        mPermissionAgent.onRequestPermissionsResult(requestCode);
    }

    private void initMainBody() {
        // The order of add calls fixes each fragment's page position, so it must match the ITEM_ID
        // values set in the branch below.
        mBodyFragments = new ArrayList<Fragment>(4);

        mMatchFragment = new MatchFragment();
        mBodyFragments.add(mMatchFragment);

        OptionFragment dataFragment = new OptionFragment();
        dataFragment.setArguments(R.xml.data_options);
        mBodyFragments.add(dataFragment);

        // With news shown, pages are match 0, data 1, news 2 and more 3. Without it, the news tab
        // is hidden and more moves to 2.
        if (mDisplayNews) {
            ITEM_ID_NEWS = 2;
            ITEM_ID_MORE = 3;
            mNewsFragment = new NewsFragment();
            mBodyFragments.add(mNewsFragment);
        } else {
            ITEM_ID_MORE = 2;
            ITEM_ID_NEWS = -1;
            mBtnNews.setVisibility(View.GONE);
        }

        OptionFragment moreFragment = new OptionFragment();
        moreFragment.setArguments(R.xml.more_options);
        mBodyFragments.add(moreFragment);

        mBodyPagerAdapter = new MainFragmentPagerAdapter(mFragmentManager);

        // A limit equal to the page count (3 or 4) keeps every page on either side attached, so
        // mMatchFragment and mNewsFragment stay the live instances that onClick refreshes.
        mViewPager.setOffscreenPageLimit(mBodyFragments.size());
        mViewPager.setAdapter(mBodyPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // The Match tab starts checked, which goes through onCheckedChanged to page 0.
        mBtnMatch.setChecked(true);

        // Restores the stored news badge so the flag survives restarts until the news page is
        // opened.
        setUpdatedOfNews(mConfig.getUpdatedOfNews());
    }

    /**
     * Serves the prebuilt fragment list. Only the visible page's fragment is resumed; the others
     * stay capped at STARTED.
     */
    private class MainFragmentPagerAdapter extends FragmentPagerAdapter {

        public MainFragmentPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions or a missing list yield null instead of throwing.
            if (mBodyFragments != null
                    && position >= 0 && position < mBodyFragments.size()) {
                return mBodyFragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return mBodyFragments != null ? mBodyFragments.size() : 0;
        }
    }

    /**
     * A start time is stored only while the current version is not yet liked and only once, since
     * 0 means unset.
     */
    private void saveStartAppVersionTime() {
        if (!mConfig.getLikeAppOfVersion()) {
            // haven't saved the start time while the new version run first
            if (mConfig.getStartAppVersionTime() == 0L){
                long now = System.currentTimeMillis();
                mConfig.setStartAppVersionTime(now);
            }
        }
    }

    private void createShortCut() {
        if (!mConfig.getCreateShortCut()) {
            createShortCut(false);
        }
    }

    private AdapterView.OnItemClickListener mPopupMenuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            // The menu is dismissed after any click, including ids that match no branch.
            if (ID_FEEDBACK == id) {
                NormalUtils.feedback(MainActivity.this);
            } else if (ID_RECOMMEND_APPS == id) {
                MyAppsActivity.open(MainActivity.this);
            } else if (ID_BLOCK_ADS == id) {
                displayBlockAdsOptionsDialog();
            } else if (ID_SHARE_APP == id) {
                shareApp();
            } else if (ID_LIKE_APP == id) {
                NormalUtils.installAppOnMarket(MainActivity.this, "net.cybelia.nba.live");
            } else if (ID_SETTINGS == id) {
                SettingsActivity.open(MainActivity.this);
            } else if (ID_ABOUT == id) {
                AboutActivity.open(MainActivity.this);
            }

            mPopupMenu.dismiss();
        }
    };

    private void initMenu() {
        mPopupMenu = new PopupMenu(this);

        mPopupMenu.addItem(ID_LIKE_APP, R.drawable.ic_menu_like_app, R.string.like_app);
        mPopupMenu.addItem(ID_FEEDBACK, R.drawable.ic_menu_feedback, R.string.feedback);
        mPopupMenu.addItem(ID_SHARE_APP, R.drawable.ic_menu_share, R.string.share_app);
        mPopupMenu.addItem(ID_SETTINGS, R.drawable.ic_menu_settings, R.string.settings);

        mPopupMenu.setOnItemClickListener(mPopupMenuClickListener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.btnMatch) {
            mViewPager.setCurrentItem(ITEM_ID_MATCH);
        } else if (checkedId == R.id.btnData) {
            mViewPager.setCurrentItem(ITEM_ID_DATA);
        } else if (checkedId == R.id.btnNews) {
            mViewPager.setCurrentItem(ITEM_ID_NEWS);
        } else if (checkedId == R.id.btnMore) {
            mViewPager.setCurrentItem(ITEM_ID_MORE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The refresh button is shown only on the match and news pages, the two pages onClick can
        // refresh. When NEWS is -1, its branch never matches.
        if (position == ITEM_ID_MATCH) {
            mBtnMatch.setChecked(true);
            mBtnRefresh.setVisibility(View.VISIBLE);
        } else if (position == ITEM_ID_DATA) {
            mBtnData.setChecked(true);
            mBtnRefresh.setVisibility(View.GONE);
        } else if (position == ITEM_ID_NEWS) {
            mBtnNews.setChecked(true);
            mBtnRefresh.setVisibility(View.VISIBLE);

            // clear the new mark
            if (mConfig.getUpdatedOfNews()) {
                // The flag is cleared both in config and on the badge, and only when it was set,
                // which avoids redundant writes.
                mConfig.setUpdatedOfNews(false);
                setUpdatedOfNews(false);
            }
        } else if (position == ITEM_ID_MORE) {
            mBtnMore.setChecked(true);
            mBtnRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setUpdatedOfNews(boolean updated) {
        mBtnNews.setNew(updated);
    }

    @Override
    public void onBackPressed() {
        // Rating is prompted at most once per activity instance. It requires the version not yet
        // liked, mOnlineDisplayAds true and more than 48 hours since the version's first start;
        // otherwise the back press goes to exitApp.
        boolean rating = displayForceRating();
        if (!mConfig.getLikeAppOfVersion() && !mLikeApp
                && mOnlineDisplayAds && rating) {
            evaluateApp(mEncourage, mComplain);
            mLikeApp = true;
        } else {
            exitApp();
        }
    }

    private boolean displayForceRating() {
        long startTime = mConfig.getStartAppVersionTime();
        // The interval is 48 × 60 × 60 × 1000 = 172,800,000 ms. If the start time is still 0, the
        // interval equals the current epoch time, so this returns true.
        long interval = System.currentTimeMillis() - startTime;
        // 48 hours later after start new version, display the rating dialog
        return interval > 48 * 60 * 60 * 1000L;
    }

    private void exitApp() {
        // First press: the gap is large, so the toast shows and the time is stored. A second press
        // within 2000 ms calls super.onBackPressed; a later press restarts the cycle.
        long gap = System.currentTimeMillis() - mExitTime;
        if (gap > 2000L) {
            toast(R.string.exit_again);
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSearch) {
            MatchSearchActivity.open(this);
        } else if (v == mBtnMenu) {
            if (mPopupMenu != null) {
                mPopupMenu.showAsDropDown(mBtnMenu);
            }
        } else if (v == mBtnRefresh) {
            // Only the match and news pages refresh. On the data and more pages the button is
            // hidden and this does nothing.
            int currentIndex = mViewPager.getCurrentItem();
            if (currentIndex == ITEM_ID_MATCH) {
                mMatchFragment.refresh();
            } else if (currentIndex == ITEM_ID_NEWS) {
                mNewsFragment.refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisplayAds = true;
        mViewPager.removeOnPageChangeListener(this);
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Either answer to the rating dialog sets the version as liked, which stops both the prompt
     * and the start-time saving for this version.
     */
    private Callback mEncourage = new Callback() {
        @Override
        public void callback() {
            // Opens the app's market listing, then records the like so the prompt is not shown
            // again.
            NormalUtils.installAppOnMarket(MainActivity.this, "net.cybelia.nba.live");
            mConfig.setLikeAppOfVersion(true);
        }
    };

    private Callback mComplain = new Callback() {
        @Override
        public void callback() {
            // Opens feedback, yet still marks the version liked, so a complaint also suppresses
            // future prompts.
            NormalUtils.feedback(MainActivity.this);
            mConfig.setLikeAppOfVersion(true);
        }
    };
}
