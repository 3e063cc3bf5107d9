/*
 * Wraps the app's default SharedPreferences in a single shared instance holding the launch count,
 * install time, per-dialog enable flags, per-dialog last-remind times and game settings. The
 * prompt checks combine up to three tests: the launch count reaching a minimum, the days since
 * install reaching a threshold, and the days since a remind time reaching one day, with a dialog
 * flag that reads true until setIsDialog stores false. Every write uses commit, which saves
 * synchronously. An install date never set reads as 0, so day tests measure from the epoch and
 * pass.
 */
package com.fentarix.nonograms.picross.griddlers.games.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Date;

public class MainPreferences {
    private static final String PREF_LAUNCH_TIMES = "PREF_LAUNCH_TIMES";

    private static final String PREF_INSTALL_DATE = "PREF_INSTALL_DATE";
    public static final String PREF_REMIND_RATE_INTERVAL = "PREF_REMIND_RATE_INTERVAL";
    public static final String PREF_IS_PROTECTED_DIALOG = "PREF_IS_PROTECTED_DIALOG";
    public static final String PREF_IS_RATE_DIALOG = "PREF_IS_RATE_DIALOG";
    public static final String PREF_IS_UNLIMITED_DIALOG = "PREF_IS_UNLIMITED_DIALOG";
    private static final String PREF_IS_UNLIMITED = "PREF_IS_UNLIMITED";
    private static final long PREF_INSTALL_DAYS_UNLIMITED_VALUE_MAX = 3; // max show unlimited

    private static final long PREF_LAUNCH_TIMES_RATE_VALUE = 0; // start show rate
    private static final long PREF_LAUNCH_TIMES_PROTECTED_FOLLOW_VALUE = 0;
    private static final long PREF_INSTALL_DAYS_RATE_VALUE = 0; // start show rate
    private static final long PREF_INSTALL_DAYS_PROTECTED_FOLLOW_VALUE = 0;
    private static final long PREF_REMIND_INTERVAL_VALUE = 1; // remind rate every n days

    private static final long PREF_LAUNCH_TIMES_PROTECTED_FOLLOW_VALUE_MAX = 0; // max show protected follow
    private static final long PREF_INSTALL_DAYS_PROTECTED_FOLLOW_VALUE_MAX = 2; // max show protected follow

    private static final long PREF_LAUNCH_TIMES_RATE_VALUE_MAX = 0; // max show rate
    private static final long PREF_INSTALL_DAYS_RATE_VALUE_MAX = 1; // max show rate

    private static final long PREF_LAUNCH_TIMES_ADS_VALUE = 0; // start view ads
    private static final long PREF_INSTALL_DAYS_ADS_VALUE = 0; // start view ads
    public static final long PREF_IMAGES_CHANGE_VALUE = 5;
    public static final long PREF_TIME_ACTIVITY_OPEN_VALUE = 10;
    public static final long PREF_IMAGES_CHANGE_TIME = 20;

    static final String PREF_NOTIFICATIONS_SECTION = "PREF_NOTIFICATIONS_SECTION";
    static final String PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE = "PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE";
    static final String PREF_DRAW_SECTION = "PREF_DRAW_SECTION";
    static final String PREF_AUTO_ERROR_CHECKING = "PREF_AUTO_ERROR_CHECKING";
    static final String PREF_AUTO_CROSS_FILLING = "PREF_AUTO_CROSS_FILLING";
    static final String PREF_WRONG_VIBRATION_ENABLE = "PREF_WRONG_VIBRATION_ENABLE";
    static final String PREF_REDRAW_ENABLE = "PREF_REDRAW_ENABLE";
    static final String PREF_COLORING_SOUND_ENABLE = "PREF_COLORING_SOUND_ENABLE";
    static final String APP_FIRST_RUN = "APP_FIRST_RUN";
    static final String APP_SUCCESS_LOAD = "APP_SUCCESS_LOAD";
    static final String PREF_NOTIFICATIONS_SUPPORT = "PREF_NOTIFICATIONS_SUPPORT";

    private final SharedPreferences mSharedPrefs;
    /** The default SharedPreferences, for the callers that read and write keys directly. */
    public final SharedPreferences sharedPreferences;
    /**
     * The instance keeps the preferences from the first Context given; later contexts are ignored.
     */
    private static MainPreferences INSTANCE = null;

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized MainPreferences getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new MainPreferences(context);
        }
        return INSTANCE;
    }

    private MainPreferences(Context context) {
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both fields hold the same object, so writes through either one are seen by the other.
        sharedPreferences = mSharedPrefs;
    }

    /*
     * Message
     */
    public boolean isRateMessage() {
        // With a launch minimum of 0 the first test passes for any non-negative count, so this
        // reduces to one full day since install.
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_VALUE_MAX) && isOverInstallDate(PREF_INSTALL_DAYS_RATE_VALUE_MAX);
    }

    public boolean isRateDialog() {
        // Example: after setRemindInterval at time T, the remind test fails until T plus 24 hours;
        // a key never set reads 0 and passes.
        return getIsDialog(PREF_IS_RATE_DIALOG) && isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_VALUE) && isOverInstallDate(PREF_INSTALL_DAYS_RATE_VALUE) && isOverRemindDate(PREF_REMIND_RATE_INTERVAL);
    }

    public boolean isRateMail() {
        // Unlike isRateDialog, this needs a full day since install and ignores the remind time.
        return getIsDialog(PREF_IS_RATE_DIALOG) && isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_VALUE) && isOverInstallDate(PREF_INSTALL_DAYS_RATE_VALUE_MAX);
    }

    public boolean isProtectedMessage() {
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_PROTECTED_FOLLOW_VALUE_MAX) && isOverInstallDate(PREF_INSTALL_DAYS_PROTECTED_FOLLOW_VALUE_MAX);
    }

    public boolean isProtectedMail() {
        // Needs two full days since install, 172,800,000 ms, plus the dialog flag still being
        // true.
        return getIsDialog(PREF_IS_PROTECTED_DIALOG) && isOverLaunchTimes(PREF_LAUNCH_TIMES_PROTECTED_FOLLOW_VALUE) && isOverInstallDate(PREF_INSTALL_DAYS_PROTECTED_FOLLOW_VALUE_MAX);
    }

    public boolean isAdsPeriod() {
        // Both thresholds are 0, so this is true unless the launch count is negative or the clock
        // reads earlier than the stored install time.
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_ADS_VALUE) && isOverInstallDate(PREF_INSTALL_DAYS_ADS_VALUE);
    }

    public boolean isUnlimitedMessage() {
        // Reuses the rate launch minimum with a three-day install threshold.
        return isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_VALUE_MAX) && isOverInstallDate(PREF_INSTALL_DAYS_UNLIMITED_VALUE_MAX);
    }

    /**
     * The unlimited offer is due like the rate and protected mails, but never for a premium user.
     */
    public boolean shouldShowPrompt(boolean adsRemoved) {
        // When adsRemoved is true the && short-circuits and no preference is read.
        return !adsRemoved && getIsDialog(PREF_IS_UNLIMITED_DIALOG) && isOverLaunchTimes(PREF_LAUNCH_TIMES_RATE_VALUE) && isOverInstallDate(PREF_INSTALL_DAYS_UNLIMITED_VALUE_MAX);
    }

    /**
     * The key is one of the PREF_IS_*_DIALOG names; storing false turns that prompt's checks off.
     */
    public void setIsDialog(String IdDialog, boolean value) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(IdDialog, value);
        editor.commit();
    }

    public boolean getIsDialog(String IdDialog) {
        return mSharedPrefs.getBoolean(IdDialog, true);
    }

    /*
     * Date
     */
    private boolean isOverLaunchTimes(long times) {
        // The comparison is >=, so a minimum of 0 passes with a count of 0.
        return getLaunchTimes() >= times;
    }

    private boolean isOverInstallDate(long intervalDays) {
        return isOverDate(getInstallDate(), intervalDays);
    }

    private boolean isOverRemindDate(String IdInterval) {
        return isOverDate(getRemindInterval(IdInterval), PREF_REMIND_INTERVAL_VALUE);
    }

    private static boolean isOverDate(long lastDateMillis, long intervalDays) {
        // intervalDays is long, so the product is computed in long and cannot overflow int; e.g. 3
        // days gives 259,200,000 ms.
        return (new Date().getTime() - lastDateMillis) >= (intervalDays * 24 * 60 * 60 * 1000);
    }

    public void setInstallDate() {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Each call replaces the stored time, so the day count restarts from zero.
        editor.putLong(PREF_INSTALL_DATE, new Date().getTime());
        editor.commit();
    }

    private long getInstallDate() {
        return mSharedPrefs.getLong(PREF_INSTALL_DATE, 0);
    }

    /**
     * The value is stored as given; incrementing is left to the caller, which reads getLaunchTimes
     * first.
     */
    public void setLaunchTimes(int times) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putInt(PREF_LAUNCH_TIMES, times);
        editor.commit();
    }

    public int getLaunchTimes() {
        return mSharedPrefs.getInt(PREF_LAUNCH_TIMES, 0);
    }

    public void setRemindInterval(String IdInterval) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Stores the current time under the given key, which isOverRemindDate then compares
        // against a one-day interval.
        editor.putLong(IdInterval, new Date().getTime());
        editor.commit();
    }

    public long getRemindInterval(String IdInterval) {
        return mSharedPrefs.getLong(IdInterval, 0);
    }

    /*
     * Settings
     */

    public boolean getNotificationsNewImages() {
        return mSharedPrefs.getBoolean(PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE, true);
    }


    public boolean getAutoErrorCheckingEnable() {
        return mSharedPrefs.getBoolean(PREF_AUTO_ERROR_CHECKING, true);
    }

    public void setAutoErrorCheckingEnable(boolean enable) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(PREF_AUTO_ERROR_CHECKING, enable);
        editor.commit();
    }

    public boolean getWrongVibrationEnable() {
        return mSharedPrefs.getBoolean(PREF_WRONG_VIBRATION_ENABLE, true);
    }

    public boolean getAutoCrossFillingEnable() {
        return mSharedPrefs.getBoolean(PREF_AUTO_CROSS_FILLING, true);
    }

    public boolean getRedrawFilledEnable() {
        // Unlike most settings here, this and the coloring sound default to false when never set.
        return mSharedPrefs.getBoolean(PREF_REDRAW_ENABLE, false);
    }

    public boolean getColoringSoundEnable() {
        return mSharedPrefs.getBoolean(PREF_COLORING_SOUND_ENABLE, false);
    }

    public void setColoringSoundEnable(boolean enable) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(PREF_COLORING_SOUND_ENABLE, enable);
        editor.commit();
    }

    /**
     * Only the billing purchase report stores the flag, so it is false until a purchase is owned.
     */
    public boolean isPremiumUser() {
        return mSharedPrefs.getBoolean(PREF_IS_UNLIMITED, false);
    }

    public boolean getFirstRun() {
        // Reads true until setFirstRun(false) has been stored.
        return mSharedPrefs.getBoolean(APP_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(APP_FIRST_RUN, firstRun);
        editor.commit();
    }

    public boolean getSuccessLoad() {
        return mSharedPrefs.getBoolean(APP_SUCCESS_LOAD, false);
    }

    public void setSuccessLoad(boolean firstRun) {
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean(APP_SUCCESS_LOAD, firstRun);
        editor.commit();
    }
}
