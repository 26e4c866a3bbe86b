/*
 * Reads and writes app settings through SettingsUtils, with one string key per setting and a typed
 * getter that supplies each setting's default. Most entries are plain booleans, ints, longs or
 * strings. Two daily award checks store today's date as text and compare it with the current date.
 * A few keys carry the app's version code as a suffix, so their values start over for each
 * version. The context is held only to look up that version code.
 */
package net.cybelia.nba.live.config;

import android.content.Context;
import android.text.format.DateFormat;

import net.cybelia.nba.live.constant.Constants;
import net.cybelia.nba.live.util.NormalUtils;
import net.cybelia.nba.live.util.SettingsUtils;

public class Configuration {

    /**
     * Day-resolution pattern, so two timestamps from the same local calendar day format to the
     * same text.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String KEY_CREATE_SHORTCUT = "key_create_shortcut";
    private static final String KEY_LAST_NEWS_OBJECT_ID = "key_last_news_object_id";
    private static final String KEY_CONTENT_TEXT_SIZE_INDEX = "key_content_text_size_index";
    private static final String KEY_NO_IMAGE_WHERE_NO_WIFI = "key_no_image_where_no_wifi";
    private static final String KEY_UPDATED_OF_NEWS = "key_updated_of_news";
    private static final String KEY_AGREE_PRIVACY_POLICY = "key_agree_privacy_policy";
    private static final String KEY_AGREE_REQUEST_PERMISSION = "key_agree_request_permission";
    private static final String KEY_NBA_INFO_VERSION = "key_nba_info_version";
    private static final String KEY_START_APP_TIME = "key_start_app_time";
    private static final String KEY_START_APP_VERSION_TIME = "key_start_app_version_time";
    private static final String KEY_AWARD_POINTS_FOR_NEW_USER = "key_award_points_for_new_user";
    private static final String KEY_AWARD_POINTS_FOR_SIGN_IN = "key_award_points_for_sign_in";
    private static final String KEY_AWARD_POINTS_FOR_CLICK_ADS = "key_award_points_for_click_ads";
    private static final String KEY_ALWAYS_DISPLAY_ADS = "key_always_display_ads";
    private static final String KEY_LIKE_APP_OF_VERSION = "key_like_app_of_version";
    private static final String KEY_PERSONALIZED_ADS = "key_personalized_ads";
    private static final String KEY_MATCH_REFRESH_INTERVAL_POSITION = "key_match_refresh_interval_position";

    private Context mContext;

    /**
     * Created on the first getInstance call, and it keeps the context passed then; contexts passed
     * on later calls are ignored. The constructor is public, so an instance made with new is
     * separate from this one.
     */
    private static Configuration mInstance;

    public Configuration(final Context context) {
        mContext = context;
    }

    public static Configuration getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new Configuration(context);
        }
        return mInstance;
    }

    /**
     * Like the other boolean setters, this passes back the boolean that SettingsUtils returns for
     * the write.
     */
    public boolean setCreateShortCut(boolean create) {
        return SettingsUtils.putBoolean(KEY_CREATE_SHORTCUT, create);
    }

    public boolean getCreateShortCut() {
        return SettingsUtils.getBoolean(KEY_CREATE_SHORTCUT, false);
    }

    public boolean setAwardPointsForNewUser(boolean awarded) {
        return SettingsUtils.putBoolean(KEY_AWARD_POINTS_FOR_NEW_USER, awarded);
    }

    public boolean getAwardPointsForNewUser() {
        return SettingsUtils.getBoolean(KEY_AWARD_POINTS_FOR_NEW_USER, false);
    }

    /**
     * Returns true unless the stored date equals today's. For example, after
     * setAwardPointsForSignIn runs, this returns false for the rest of that day and true again
     * once the formatted date changes. If nothing is stored, it counts as not yet awarded.
     */
    public boolean getAwardPointsForSignIn() {
        String date = SettingsUtils.getString(KEY_AWARD_POINTS_FOR_SIGN_IN);
        String dateFormat = DateFormat.format(DATE_FORMAT, System.currentTimeMillis()).toString();
        if (date != null && date.equals(dateFormat)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the current local date, not a timestamp, because that text is what the matching
     * getter compares against.
     */
    public boolean setAwardPointsForSignIn() {
        String dateFormat = DateFormat.format(DATE_FORMAT, System.currentTimeMillis()).toString();
        return SettingsUtils.putString(KEY_AWARD_POINTS_FOR_SIGN_IN, dateFormat);
    }

    /**
     * Uses the same daily check as the sign-in award, under its own key, so the two are tracked
     * separately.
     */
    public boolean getAwardPointsForClickAds() {
        String date = SettingsUtils.getString(KEY_AWARD_POINTS_FOR_CLICK_ADS);
        String dateFormat = DateFormat.format(DATE_FORMAT, System.currentTimeMillis()).toString();
        if (date != null && date.equals(dateFormat)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean setAwardPointsForClickAds() {
        String dateFormat = DateFormat.format(DATE_FORMAT, System.currentTimeMillis()).toString();
        return SettingsUtils.putString(KEY_AWARD_POINTS_FOR_CLICK_ADS, dateFormat);
    }

    public boolean setAlwaysDisplayAds(boolean always) {
        return SettingsUtils.putBoolean(KEY_ALWAYS_DISPLAY_ADS, always);
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public boolean getAlwaysDisplayAds() {
        return SettingsUtils.getBoolean(KEY_ALWAYS_DISPLAY_ADS, true);
    }

    /**
     * The key carries the version code, so version code 12 gives key_like_app_of_version_12; a
     * value saved under one version is not read by another, which falls back to false.
     */
    public boolean setLikeAppOfVersion(boolean like) {
        return SettingsUtils.putBoolean(KEY_LIKE_APP_OF_VERSION + "_" + NormalUtils.getAppVersionCode(mContext), like);
    }

    public boolean getLikeAppOfVersion() {
        return SettingsUtils.getBoolean(KEY_LIKE_APP_OF_VERSION + "_" + NormalUtils.getAppVersionCode(mContext), false);
    }

    /**
     * Defaults to index 2 when nothing has been stored.
     */
    public int getContentTextSizeIndex() {
        return SettingsUtils.getInt(KEY_CONTENT_TEXT_SIZE_INDEX, 2);
    }

    public boolean setContentTextSizeIndex(int index) {
        return SettingsUtils.putInt(KEY_CONTENT_TEXT_SIZE_INDEX, index);
    }

    public boolean setNoImageWhereNoWifi(boolean noImage) {
        return SettingsUtils.putBoolean(KEY_NO_IMAGE_WHERE_NO_WIFI, noImage);
    }

    public boolean getNoImageWhereNoWifi() {
        return SettingsUtils.getBoolean(KEY_NO_IMAGE_WHERE_NO_WIFI, false);
    }

    public boolean setNewsUpdated(String objectId) {
        return SettingsUtils.putString(KEY_LAST_NEWS_OBJECT_ID, objectId);
    }

    /**
     * True when no id has been stored yet or the stored id differs from the argument; for example,
     * stored a1 with argument b2 gives true, and a1 with a1 gives false.
     */
    public boolean checkNewsUpdated(String lastObjectId) {
        String objectId = SettingsUtils.getString(KEY_LAST_NEWS_OBJECT_ID);
        return objectId == null || !objectId.equals(lastObjectId);
    }

    public boolean setUpdatedOfNews(boolean updated) {
        return SettingsUtils.putBoolean(KEY_UPDATED_OF_NEWS, updated);
    }

    public boolean getUpdatedOfNews() {
        return SettingsUtils.getBoolean(KEY_UPDATED_OF_NEWS, false);
    }

    /**
     * The default comes from Constants, so the value before any write is decided there.
     */
    public boolean getAgreePrivacyPolicy() {
        return SettingsUtils.getBoolean(KEY_AGREE_PRIVACY_POLICY, Constants.DEFAULT_AGREE_PRIVACY_POLICY);
    }

    public boolean setAgreePrivacyPolicy(boolean agree) {
        return SettingsUtils.putBoolean(KEY_AGREE_PRIVACY_POLICY, agree);
    }

    public boolean getAgreeRequestPermission() {
        return SettingsUtils.getBoolean(KEY_AGREE_REQUEST_PERMISSION, Constants.DEFAULT_AGREE_REQUEST_PERMISSION);
    }

    public boolean setAgreeRequestPermission(boolean agree) {
        return SettingsUtils.putBoolean(KEY_AGREE_REQUEST_PERMISSION, agree);
    }

    /**
     * Keyed per version like the like-app flag, so each version code has its own start time, and 0
     * means none has been saved for it.
     */
    public boolean setStartAppVersionTime(long time) {
        return SettingsUtils.putLong(KEY_START_APP_VERSION_TIME + "_" + NormalUtils.getAppVersionCode(mContext), time);
    }

    public long getStartAppVersionTime() {
        return SettingsUtils.getLong(KEY_START_APP_VERSION_TIME + "_" + NormalUtils.getAppVersionCode(mContext), 0L);
    }

    public boolean setStartAppTime(long time) {
        return SettingsUtils.putLong(KEY_START_APP_TIME, time);
    }

    public long getStartAppTime() {
        return SettingsUtils.getLong(KEY_START_APP_TIME, 0L);
    }

    public boolean setNBAInfoVersion(String version) {
        return SettingsUtils.putString(KEY_NBA_INFO_VERSION, version);
    }

    public String getNBAInfoVersion() {
        return SettingsUtils.getString(KEY_NBA_INFO_VERSION);
    }

    public boolean setPersonalizedAds(boolean personalized) {
        return SettingsUtils.putBoolean(KEY_PERSONALIZED_ADS, personalized);
    }

    public boolean getPersonalizedAds() {
        return SettingsUtils.getBoolean(KEY_PERSONALIZED_ADS, Constants.DEFAULT_PERSONALIZED_ADS);
    }

    /**
     * 功能：设置比分更新频率
     * 参数：position 比分更新频率位置
     **/
    public void setMatchRefreshIntervalPosition(int position) {
        // Unlike the other setters, this discards the result of the write.
        SettingsUtils.putInt(KEY_MATCH_REFRESH_INTERVAL_POSITION, position);
    }

    /**
     * 功能：获取比分更新频率
     **/
    public int getMatchRefreshIntervalPosition() {
        // Defaults to position 4 when nothing has been stored.
        return SettingsUtils.getInt(KEY_MATCH_REFRESH_INTERVAL_POSITION, 4);
    }
}
