/*
 * Builds the settings screen, which shows the app version, the image cache size, a
 * personalized-ads toggle and a match refresh interval choice. onCreateView inflates the layout,
 * binds the views and listeners, and loads the current values from Configuration and the options
 * array; only then does initView fill the widgets. Clicks on each row reach the single onClick,
 * which picks an action by comparing view identity. The cache size is measured, and the Glide disk
 * cache cleared, on the RxJava io scheduler, with results posted back to the main thread. Changing
 * the refresh interval saves the chosen index and broadcasts whether refreshing is on.
 */
package net.cybelia.nba.live.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

import net.cybelia.nba.live.R;
import net.cybelia.nba.live.activity.AboutActivity;
import net.cybelia.nba.live.activity.BaseActivity;
import net.cybelia.nba.live.app.AlertDialog;
import net.cybelia.nba.live.config.Configuration;
import net.cybelia.nba.live.constant.Constants;
import net.cybelia.nba.live.update.AppUpdateAgent;
import net.cybelia.nba.live.util.NormalUtils;

/**
 * 设置
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The activity's base context, shared by the Configuration lookup, cache sizing, size
     * formatting and the refresh broadcast.
     */
    private Context mContext;
    private Configuration mConfig;

    private String[] mMatchRefreshIntervalOptions;

    /**
     * Index into mMatchRefreshIntervalOptions, loaded from Configuration in onCreateView; it must
     * be a valid index into that array, or displayMatchRefreshInterval throws
     * ArrayIndexOutOfBoundsException.
     */
    private int mMatchRefreshIntervalPosition = 0;

    /**
     * Read from getConfigParams with a default of true; it is one of the four flags that must all
     * hold for the personalized-ads row to be shown.
     */
    private boolean mDisplayPersonalizedAds = true;

    private TextView mTextVersion;
    private TextView mTextCacheSize;
    private CheckBox mCheckPersonalizedAds;
    private TextView mTextMatchRefreshInterval;

    private View mGroupCheckUpdate;
    private View mGroupClearCache;
    private View mGroupAbout;
    private View mGroupPersonalizedAds;
    private View mGroupMatchRefreshInterval;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mContext = getActivity().getBaseContext();
        mConfig = Configuration.getInstance(mContext);
        mDisplayPersonalizedAds = NormalUtils.getConfigParams("display_personalized_ads", true);

        mTextVersion = (TextView) view.findViewById(R.id.textVersion);
        mTextCacheSize = (TextView) view.findViewById(R.id.textCacheSize);
        mCheckPersonalizedAds = (CheckBox) view.findViewById(R.id.checkPersonalizedAds);
        mTextMatchRefreshInterval = (TextView) view.findViewById(R.id.textMatchRefreshInterval);

        mGroupCheckUpdate = view.findViewById(R.id.groupCheckUpdate);
        mGroupClearCache = view.findViewById(R.id.groupClearCache);
        mGroupAbout = view.findViewById(R.id.groupAbout);
        mGroupPersonalizedAds = view.findViewById(R.id.groupPersonalizedAds);
        mGroupMatchRefreshInterval = view.findViewById(R.id.groupMatchRefreshInterval);

        mGroupCheckUpdate.setOnClickListener(this);
        mGroupClearCache.setOnClickListener(this);
        mGroupAbout.setOnClickListener(this);
        mGroupPersonalizedAds.setOnClickListener(this);
        // This listener is attached before initView calls setChecked, so that first setChecked can
        // already call onCheckedChanged.
        mCheckPersonalizedAds.setOnCheckedChangeListener(this);
        mGroupMatchRefreshInterval.setOnClickListener(this);

        // The options and the saved position must both be set before initView, because
        // displayMatchRefreshInterval indexes the array with the position.
        mMatchRefreshIntervalOptions = getResources().getStringArray(R.array.match_refresh_interval_options);

        mMatchRefreshIntervalPosition = mConfig.getMatchRefreshIntervalPosition();

        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        String versionName = NormalUtils.getAppVersionName(mContext);
        if (!TextUtils.isEmpty(versionName)) {
            // An empty or null version name hides the label entirely instead of showing a blank
            // format string.
            mTextVersion.setText(getString(R.string.version_settings_format, versionName));
            mTextVersion.setVisibility(View.VISIBLE);
        } else {
            mTextVersion.setVisibility(View.GONE);
        }

        boolean personalizedAds = mConfig.getPersonalizedAds();
        // If this changes the box's state it fires onCheckedChanged, which only writes the same
        // value back to Configuration.
        mCheckPersonalizedAds.setChecked(personalizedAds);

        // The row is shown only when all four flags are true; if any one is false it is GONE,
        // though the stored preference stays unchanged.
        if (Constants.DISPLAY_PERSONALIZED_ADS && BaseActivity.mDisplayAds && BaseActivity.mOnlineDisplayAds
                && mDisplayPersonalizedAds) {
            mGroupPersonalizedAds.setVisibility(View.VISIBLE);
        } else {
            mGroupPersonalizedAds.setVisibility(View.GONE);
        }

        displayMatchRefreshInterval();

        displayCacheSize();
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by reference against the fields bound in onCreateView; a click on any
        // other view does nothing.
        if (v == mGroupCheckUpdate) {
            AppUpdateAgent.forceUpdate(getActivity());
        } else if (v == mGroupAbout) {
            AboutActivity.open(getActivity());
        } else if (v == mGroupClearCache) {
            clearCacheDialog();
        } else if (v == mGroupPersonalizedAds) {
            // Tapping the row flips the box. setChecked also fires onCheckedChanged, which saves
            // the same state, so the preference is written twice with an identical value.
            boolean state = !mCheckPersonalizedAds.isChecked();
            mCheckPersonalizedAds.setChecked(state);
            mConfig.setPersonalizedAds(state);
        } else if (v == mGroupMatchRefreshInterval) {
            displayMatchRefreshIntervalDialog();
        }
    }

    private void displayMatchRefreshIntervalDialog() {
        new AlertDialog.Builder(getActivity()).selectMode(true)
                .setSelectIndex(mMatchRefreshIntervalPosition)
                .setDialogTitle(R.string.match_refresh_interval)
                .setDialogItems(mMatchRefreshIntervalOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the option that is already selected does nothing. Example:
                        // moving from position 2 to 0 broadcasts refresh=false, stores 0 and
                        // relabels; moving from 0 to 3 broadcasts refresh=true. Any position other
                        // than 0 sends true.
                        if (mMatchRefreshIntervalPosition != which) {
                            if (which == 0) {
                                // 刷新广播
                                sendBroadcast(false);
                            } else {
                                sendBroadcast(true);
                            }
                            mMatchRefreshIntervalPosition = which;
                            mConfig.setMatchRefreshIntervalPosition(which);
                            displayMatchRefreshInterval();
                        }
                    }
                }).show();
    }

    private void displayMatchRefreshInterval() {
        // The label is taken from the resource array at the saved position, so reordering that
        // array changes what a stored index means.
        String option = mMatchRefreshIntervalOptions[mMatchRefreshIntervalPosition];
        mTextMatchRefreshInterval.setText(option);
    }

    private void displayCacheSize() {
        // Observable.just gets the cache directory on the calling thread. Only the folder walk and
        // the formatting run on the io scheduler, and the text is set on the main thread.
        Observable.just(Glide.getPhotoCacheDir(mContext)).map(new Function<File, String>() {
            @Override
            public String apply(File file) {
                long size = NormalUtils.getFolderSize(file);
                return Formatter.formatFileSize(mContext, size);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        mTextCacheSize.setText(s);
                    }
                });
    }

    private void clearCacheDialog() {
        new AlertDialog.Builder(getActivity()).setDialogTitle(R.string.clear_cache)
                .setDialogMessage(R.string.clear_cache_message)
                .setButton2(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .setButton1(R.string.cancel, null).show();
    }

    private void clearCache() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Glide requires clearDiskCache to run off the main thread, which is why the work
                // is subscribed on the io scheduler.
                Glide.get(mContext).clearDiskCache();
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) {
                                   // The label is set to the formatted size of zero bytes rather
                                   // than measuring the folder again after the clear.
                                   if (aBoolean) {
                                       mTextCacheSize.setText(Formatter.formatFileSize(mContext, 0));
                                       toast(R.string.clear_cache_success);
                                   } else {
                                       toast(R.string.clear_cache_failure);
                                   }
                               }
                           }
                );
    }

    private void sendBroadcast(boolean refresh) {
        // Receivers registered for this action read the boolean extra_refresh; the same action
        // string and key must be used on the receiving side.
        Intent intent = new Intent("net.cybelia.nba.live.action.ACTION_MATCH_REFRESH_STATUS");
        intent.putExtra("extra_refresh", refresh);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The guard keeps this listener tied to the personalized-ads box, even though it is only
        // registered on that box.
        if (mCheckPersonalizedAds == buttonView) {
            mConfig.setPersonalizedAds(isChecked);
        }
    }
}
