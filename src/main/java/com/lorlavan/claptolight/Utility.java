/*
 * Static helpers that keep the app's settings in one SharedPreferences store and derive values
 * from them. They also cover device checks, audio, scheduling and the support report. Most
 * accessors call initializeSharedPreference on first use, which sets the shared static store and
 * the exists flag; others read or write the store directly, so something must have initialized it
 * first. setMaxAmplitude, configureDefaultAmp and the percent interpolation pair work together so
 * a chosen sensitivity percentage carries over when the maximum amplitude changes.
 * shouldServiceStart combines the stored pause window and weekday string with the current clock.
 * appStatus and getSettingsReport gather many settings into a status line or a JSON report, which
 * contactUs attaches to an email, and JobScheduler job id 0 stands for the monitoring service when
 * it is started, queried or cancelled.
 */
package com.lorlavan.claptolight;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorlavan.claptolight.broadcastreceivers.EnableServiceOnSilentWorker;
import com.logger.log.AppLogger;
import com.logger.log.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers and preference access for the app
 */

public class Utility {

    /**
     * Alert-mode codes. getTheAlertModeChoice returns SOUND_ONLY when nothing is stored, and
     * setTheAlertModeChoice stores whatever code the caller passes, without checking it against
     * these constants.
     */
    public static final int VIBRATE_ONLY = 34;
    public static final int SOUND_ONLY = 17;
    public static final int FROM_PHONE = 38;

    public static final int SOUND_AND_VIBRATE = 51;
    public static final int NO_SOUND_AND_VIBRATE = 61;
    /**
     * Process-wide flags shared with callers elsewhere. They live only in memory, so they return
     * to their initial values whenever the process restarts, unlike the preference-backed
     * settings.
     */
    public static boolean isVibrationOn;
    public static boolean isSoundOn;
    public static boolean isStartingFromStartEnable;
    public static boolean tryingApp;
    public static boolean isStoppedonringerMode;
    public static Boolean fromRingerMode = false;
    public static Boolean isReadyToFlashDetect = true;
    public static boolean isFromServiceToProvider;
    public static Boolean fromRemoveAds = false;
    public static boolean isAdRemovedPurchased;
    public static boolean forPauseservice = false;
    public static boolean adMobCanAct = false;
    public static boolean chartBoostCanAct = false;
    public static boolean contactClicked;
    /**
     * Preference keys. Renaming any of these strings strands the values already saved under the
     * old name, and readers then fall back to their defaults.
     */
    private static String KEY_For_APP_VOLUME = "key_app_volume";
    private static String KEY_FOR_PHONE_VOLUME = "key_phone_volume";
    private final static String KEY_WEEKDAYS = "key_weekdays";
    /**
     * The single store behind every accessor. Methods that use it without calling
     * initializeSharedPreference first throw NullPointerException if no initializing helper has
     * run earlier in the process.
     */
    public static SharedPreferences sharedPreferences;
    public final static int RequestPermissionCode = 1;
    private static String HOME_SCREEN_VISIBLE = "home_screen_visible";
    private static String KEY_FOR_VOL_SELECTED = "volumeSelected";
    private static String KEY_FOR_TIMEOUT_SELECTED = "timeoutSelected";
    private static String KEY_FOR_SERVICE_STATE = "service_state";
    private static String KEY_FOR_VOL_SELECTED_ON_PHONE = "volumeSelectedPhone";
    private static String KEY_FOR_AM_SELECTED = "alertModeSelected";
    private static String KEY_FOR_AMP_SELECTED = "amplitudeSelected";
    private static String KEY_FOR_PROGRESS = "progress";
    private static String KEY_FOR_FLASHLIGHT = "flashlightstatus";
    private static String KEY_FOR_SONG_SELECTED = "song selected uri";
    private static String KEY_FOR_MAX_AMP = "max_amplitude";
    private static String KEY_FOR_DEFAULT_AMP = "default_amplitude";
    private static String KEY_FOR_HELP = "help_pager";
    private static String KEY_FOR_VIBRATION = "keyVibration";
    private static String KEY_FOR_SOUND = "keySound";
    private static String KEY_AUTOSTOP_ON_MUSIC = "key_auto_stop_on_music";
    private static String KEY_AUTOSTOP = "key_auto_stop";
    private static final String TAG = "Utility";
    private static String KEY_FOR_SETTING_ENABLE_ARRAY = "setting_enable_array";
    public static boolean calledForConfirm;
    /**
     * Set to true only in initializeSharedPreference, together with sharedPreferences. Checking
     * exists and checking sharedPreferences for null therefore agree, as long as the field is only
     * assigned there.
     */
    private static boolean exists = false;
    /**
     * Holds the last text returned by appStatus.
     */
    private static String satatusReport;

    private static String KEY_FOR_LANGUAGE = "keyLanguage";

    /**
     * Lazy-init pattern: when exists is false, the store is initialized and the method calls
     * itself once. That second call takes the exists branch, so the recursion is one level deep.
     * An unknown key reads as false.
     */
    public static boolean getAdRemovedPurchased(Context context, String key) {
        if (exists)
            return sharedPreferences.getBoolean(key, false);
        else {
            initializeSharedPreference(context);
            return getAdRemovedPurchased(context, key);
        }

    }

    /**
     * commit writes to disk synchronously, so the purchase flag is persisted by the time this
     * method returns.
     */
    public static void setAdRemovedPurchased(Context context, String key, boolean value) {
        if (exists) {
            AppLogger.d(TAG, "REMOVE ADS SUCCESS");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } else {
            initializeSharedPreference(context);
            setAdRemovedPurchased(context, key, value);
        }

    }

    /**
     * Vibration defaults to off when never saved, while getSoundChoice defaults to on.
     */
    public static boolean getVibrationChoice(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences.getBoolean(KEY_FOR_VIBRATION, false);
    }

    public static void setVibrationChoice(Context context, boolean value) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FOR_VIBRATION, value);
        editor.commit();
    }

    /**
     * Returns the FAQ address saved by setfaqLanugaeUrl, or the built-in default when none has
     * been saved yet.
     */
    public static String getfaqLanguageUrl(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences.getString(KEY_FOR_LANGUAGE, "http://games.example/WebServices/clap-to-find/faq.html");
    }

    /**
     * Key for the language code that setLocale writes and getLocale reads.
     */
    private static String Locale_Language = "localeLanguage";

    public static void setLocale(Context context, String value) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Locale_Language, value);
        editor.commit();
    }

    /**
     * Builds a Locale from the stored code, which is "en" when unset, and applies it both as the
     * JVM default and to this context's resources. Only strings and views loaded afterwards use
     * it, so call this before inflating UI.
     */
    public static void setLocaleConfig(Context context) {
        Locale locale = new Locale(Utility.getLocale(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLocale(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences.getString(Locale_Language, "en");
    }

    /**
     * Writes under KEY_FOR_LANGUAGE, the same key that getfaqLanguageUrl reads.
     */
    public static void setfaqLanugaeUrl(Context context, String url) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_FOR_LANGUAGE, url);
        editor.commit();
    }

    public static void setSoundChoice(Context context, boolean value) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FOR_SOUND, value);
        editor.commit();
    }

    public static boolean getSoundChoice(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences.getBoolean(KEY_FOR_SOUND, true);
    }


    /**
     * Reads the store without initializing it. Returns false only while the stored weekday string
     * still equals "0000000"; any other value, such as "0100000", counts as set.
     */
    public static Boolean isAlarmSet(Resources resources) {
        String weekDays = sharedPreferences.getString(KEY_WEEKDAYS, DEFAULT_WEEK_DAYS_VALUE);
        if (weekDays.equals(DEFAULT_WEEK_DAYS_VALUE)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Seven characters, one digit per weekday. shouldserviceStart pairs index 0 with
     * Calendar.SUNDAY.
     */
    public static final String DEFAULT_WEEK_DAYS_VALUE = "0000000";

    /**
     * @param context
     * @return week days as int[] to activate alarm
     */
    public static int[] getWeekDaysForAlarm(Context context) {
        // Turns the stored string into one int per character, so "1000001" becomes
        // [1,0,0,0,0,0,1]. A non-digit character throws NumberFormatException, and
        // shouldserviceStart needs all seven entries to be present.
        AppLogger.d(TAG, "GETTING WEEK DAYS");
        if (sharedPreferences == null) {

            initializeSharedPreference(context);
        }
        String days = sharedPreferences.getString(KEY_WEEKDAYS, DEFAULT_WEEK_DAYS_VALUE);
        int[] number = new int[days.length()];
        for (int i = 0; i < days.length(); i++) {
            number[i] = Integer.parseInt(Character.toString(days.charAt(i)));

        }

        return number;
    }


    /**
     * save the checkbox state after user makes selection
     *
     * @param context
     * @param id
     * @param check
     */
    public static void setCheckBoxStateToPreferences(Context context, String id, boolean check) {
        // Generic boolean store under a key chosen by the caller. The auto-stop, auto-start and
        // pause-schedule setters all route through here.
        if (exists) {
            Log.d(TAG, "weekday: " + check);
            AppLogger.d(TAG, "CHECKBOX STATUS SAVED: " + check);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(id, check);
            editor.commit();
        } else {
            initializeSharedPreference(context);
            setCheckBoxStateToPreferences(context, id, check);
        }
    }

    // work manager for request
    private static void enableWorkManager(boolean startService, int mode) {
        // The request built here carries mode as its input data, under the key "mode".
        Data inputData = new Data.Builder().putInt("mode", mode).build();
        WorkManager workManager = WorkManager.getInstance();
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder
                (EnableServiceOnSilentWorker.class).setInputData(inputData).build();
        if (startService) {
            Log.e("work-manager-", "start");
        } else {
            Log.e("work-manager-", "stop");
        }
    }

    /**
     * Reads KEY_AUTOSTOP, the same key setAutoPaused writes; it is false when never saved.
     */
    public static boolean isAutoStopped(Context context) {

        return getCheckBoxStateFromPreferences(context, KEY_AUTOSTOP);
    }


    public static ColorStateList switchThumbColor(Context context) {
        // ColorStateList uses the first row whose states match. A disabled switch is therefore
        // blue even when checked, and the empty row catches every remaining state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{android.R.attr.state_checked},  // checked
                new int[]{}                               // unchecked
        };

        int[] colors = new int[]{
                Color.BLUE,
                ContextCompat.getColor(context, R.color.colorLightGreen),
                ContextCompat.getColor(context, R.color.switchOffColor)
        };

        return new ColorStateList(states, colors);
    }

    public static void setAutoPaused(Context context, boolean value) {
        setCheckBoxStateToPreferences(context, KEY_AUTOSTOP, value);
    }

    /**
     * Defaults to true when unset, unlike the checkbox-backed flags, which default to false.
     */
    public static boolean isAutoStoppedOnMusic(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences.getBoolean(KEY_AUTOSTOP_ON_MUSIC, true);
    }

    public static void setAutoStoppedOnMusic(Context context, boolean value) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_AUTOSTOP_ON_MUSIC, value);
        editor.commit();
    }

    /**
     * @param context
     * @return is autoStart or enableOnSilent mode
     */
    public static boolean isAutoStarted(Context context) {
        // The key comes from a string resource, and setAutoStart writes the same resource key, so
        // the two stay paired.
        String key = context.getResources().getString(R.string.enable_on_silent_mode_key);
        return getCheckBoxStateFromPreferences(context, key);
    }

    /**
     * Helper method to determine the pause schedule is set up
     *
     * @param context
     * @return is pause schedule set or not
     */


    public static boolean isPauseSchedularConfigured(Context context) {
        // When this flag is false, shouldserviceStart returns true at once and ignores the stored
        // times and days.
        String key = context.getResources().getString(R.string.disable_app_every_key);
        return getCheckBoxStateFromPreferences(context, key);
    }

    /**
     * helper method to update the enable on silent mode setting
     *
     * @param context
     * @param value   new setting
     */

    public static void setAutoStart(Context context, boolean value) {
        String key = context.getResources().getString(R.string.enable_on_silent_mode_key);
        setCheckBoxStateToPreferences(context, key, value);
    }

    public static void setPauseSchedular(Context context, boolean value) {
        String key = context.getResources().getString(R.string.disable_app_every_key);
        setCheckBoxStateToPreferences(context, key, value);
        AppLogger.d(TAG, "valueofalarm" + value);
    }

    /**
     * @param context
     * @param key
     * @return state of checkbox chosen by user
     */
    public static boolean getCheckBoxStateFromPreferences(Context context, String key) {
        boolean checkBoxState;
        // Same one-level lazy-init recursion as getAdRemovedPurchased; a missing key reads as
        // false.
        if (exists) {
            checkBoxState = sharedPreferences.getBoolean(key, false);
        } else {
            initializeSharedPreference(context);
            checkBoxState = getCheckBoxStateFromPreferences(context, key);
        }

        AppLogger.d(TAG, "CHECKBOX STATUS RETRIEVED: " + checkBoxState);
        return checkBoxState;
    }

    /**
     * Helper method to store time picked by user, in milliseconds and as a string.
     *
     * @param context
     * @param timeInMilliseconds
     * @param timeKey
     * @param time               timekey and time in string format
     */
    public static void addTimeToPreferences(Context context, String timeKey, long timeInMilliseconds, String time, String keyforstringTime) {
        // timeKey receives the millisecond value. The parameter named time is used as the key for
        // the string, and keyforstringTime is the text stored under it.
        if (exists) {
            AppLogger.d(TAG, keyforstringTime + " SAVED");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(timeKey, timeInMilliseconds);
            editor.putString(time, keyforstringTime);
            editor.commit();
        } else {
            initializeSharedPreference(context);
            addTimeToPreferences(context, timeKey, timeInMilliseconds, time, keyforstringTime);
        }
    }

    /**
     * Helper method to store start time picked by user for display.
     *
     * @param context
     * @param time    time in string format
     */
    public static void addStartTimeInPreferecesForUI(Context context, String time) {
        // The UI getters below do not initialize the store; they return "" until some initializing
        // helper has run.
        if (!exists) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.startTimeForUI), time);
        editor.commit();
    }

    /**
     * Helper method to store end time picked by user for display.
     *
     * @param context
     * @param time    time in string format
     */
    public static void addEndTimeInPreferencesForUI(Context context, String time) {
        if (!exists) {
            initializeSharedPreference(context);
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.endTimeForUI), time);
        editor.commit();
    }

    /**
     * @param context
     * @return time to start the app
     */

    public static String getStartTimeForUI(Context context) {
        // Returns "" both when the store is uninitialized and when the key has never been saved.
        return sharedPreferences != null ? sharedPreferences.getString(context.getString(R.string.startTimeForUI), "") : "";
    }

    /**
     * @param context
     * @return time to stop the app
     */
    public static String getEndTimeForUI(Context context) {
        return sharedPreferences != null ? sharedPreferences.getString(context.getString(R.string.endTimeForUI), "") : "";
    }

    /**
     * @param context
     * @return time to start the app
     */
    public static String getStartTimeInString(Context context) {
        // Reads the hour-minute text written under start_time_hour_minute_key, for example through
        // addTimeToPreferences.
        return sharedPreferences != null ? sharedPreferences.getString(context.getString(R.string.start_time_hour_minute_key), "") : "";
    }

    /**
     * @param context
     * @return time to stop the app
     */
    public static String getEndTimeInString(Context context) {
        return sharedPreferences != null ? sharedPreferences.getString(context.getString(R.string.stop_time_hour_minute_key), "") : "";
    }

    /**
     * Helper method to convert time from long  to string.
     *
     * @param timeinMillis time in milli seconds
     * @return time in string format in 24hour format
     */
    public static String convertLongTimeToString(long timeinMillis) {
        // Formats in the default time zone on a 24-hour clock. For example, the unset value 0
        // renders as "00:00" in a UTC zone, which still matches the pattern dateFromHourMinSec
        // accepts.
        Date date = new Date(timeinMillis);
        DateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return formatter.format(date);
    }


    /**
     * Helper method for getting time from shared preference
     *
     * @param context
     * @return start time for the service to start
     */
    public static long getStartTime(Context context) {
        // Returns epoch milliseconds stored under start_time_key, or 0 when unset.
        return getTimeFromPreferences(context, context.getResources().getString(R.string.start_time_key));
    }

    /**
     * Helper method for getting time from shared preference
     *
     * @param context
     * @return end time for the service to stop
     */
    public static long getEndTime(Context context) {
        return getTimeFromPreferences(context, context.getResources().getString(R.string.stop_time_key));
    }


    /**
     * @param context
     * @param key
     * @return stored time in milliseconds, 0 if not set
     */
    public static long getTimeFromPreferences(Context context, String key) {
        long time;
        // Same one-level lazy-init recursion; a missing key reads as 0.
        if (exists) {
            time = sharedPreferences.getLong(key, 0);
        } else {
            initializeSharedPreference(context);
            time = getTimeFromPreferences(context, key);
        }

        return time;
    }

    public static void addWeekDaysToPreferences(int[] numArray) {
        // Digits are joined with no separator, so each entry must be a single digit for
        // getWeekDaysForAlarm to split them back. For example, [1,0,0,0,0,0,1] becomes "1000001".
        // The store must already be initialized.
        StringBuilder sb = new StringBuilder();
        for (int i : numArray) {
            sb.append(Integer.toString(i));
        }
        Log.d("weekday", sb.toString());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        AppLogger.d(TAG, "ADDING WEEK_DAYS: " + sb.toString());
        editor.putString(KEY_WEEKDAYS, sb.toString());
        editor.commit();
    }

    /**
     * Save the service  state for basic UI and other purpose
     *
     * @param value
     */
    public static void setServiceStarted(boolean value) {

        // Writes the same key as setService, but without initializing the store first.
        AppLogger.i(TAG, "sinside setServiceState1: " + value);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FOR_SERVICE_STATE, value);
        editor.commit();
    }

    /**
     * Save the service  state for basic UI and other purpose
     *
     * @param value
     */
    public static void setService(Context context, boolean value) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        AppLogger.i(TAG, "sinside setServiceState1: " + value);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FOR_SERVICE_STATE, value);
        editor.commit();
    }

    /**
     * Save whether the home screen is visible
     *
     * @param value
     */
    public static void makeHomeScreenVisible(boolean value) {
        // Needs an initialized store. isHomeScreenVisible reports false until both the store
        // exists and this has stored true.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(HOME_SCREEN_VISIBLE, value);
        editor.commit();
    }

    /**
     * Getting  the home acivity state
     *
     * @return homeScreen active or not
     */
    public static boolean isHomeScreenVisible() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(HOME_SCREEN_VISIBLE, false);
        }
        return false;
    }

    /**
     * @return started state of service
     */

    public static boolean isServiceStarted() {
        // Reports false whenever the store is uninitialized, whatever was saved on disk.
        if (sharedPreferences != null) {
            AppLogger.i(TAG, "sinside getServiceState: " + sharedPreferences.getBoolean(KEY_FOR_SERVICE_STATE, false));
            return sharedPreferences.getBoolean(KEY_FOR_SERVICE_STATE, false);
        } else {
            return false;
        }

    }

    /**
     * @param show whether the help pager should be shown
     */
    public static void setHelpStatus(boolean show) {

        // Needs an initialized store. getHelpStatus defaults to true, so the help pager counts as
        // shown until this stores false.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FOR_HELP, show);
        editor.commit();
    }

    /**
     * @return help status
     */
    public static boolean getHelpStatus(Context context) {
        if (sharedPreferences == null) {
            initializeSharedPreference(context);
        }
        return sharedPreferences.getBoolean(KEY_FOR_HELP, true);
    }

    /*
     *Calculation of default AMP according to 65 percent of max amp reported by phone.
     */
    private static void configureDefaultAmp(float max_amp) {
        // The default is 65 percent of the maximum. For max 9 that gives 5.85, stored as int 5 for
        // the default and as float 5.85 for the selected amplitude, so any earlier user choice is
        // overwritten here.
        Float default_amp = (max_amp * (65.0f / 100.0f));
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FOR_DEFAULT_AMP, default_amp.intValue());
        editor.putFloat(KEY_FOR_AMP_SELECTED, default_amp);
        editor.commit();
    }

    /*
     *
     * @return default AMP to use in actual app
     */
    public static int getDefaultAmplitude() {
        // Returns 9 until configureDefaultAmp has stored a value.
        return sharedPreferences.getInt(KEY_FOR_DEFAULT_AMP, 9);
    }

    /*
     *
     * @param max_amp:for AMP Max
     */
    public static void setMaxAmplitude(float max_amp) {
        // Caps the maximum at 9 before saving it, then recomputes the default and selected
        // amplitude from the capped value. Order matters: configureDefaultAmp must see the capped
        // number.
        if (max_amp >= 9.0) {
            max_amp = 9.0f;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_FOR_MAX_AMP, max_amp);
        editor.commit();
        configureDefaultAmp(max_amp);
    }

    /*
     *get Max AMP to show it to user.
     */
    public static float getMaxAmplitude() {
        // 25 appears only when no maximum was ever saved, because setMaxAmplitude caps what it
        // stores at 9.
        return sharedPreferences.getFloat(KEY_FOR_MAX_AMP, 25.0f);
    }

    public static void setTheSongSelected(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_FOR_SONG_SELECTED, value);
        editor.commit();
    }

    public static String getTheSongSelected() {
        // Falls back to the system default ringtone URI, as a string, when the user has picked
        // nothing.
        String default_Song = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
        return sharedPreferences.getString(KEY_FOR_SONG_SELECTED, default_Song);
    }

    public static void setTheAmpChoice(float value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(KEY_FOR_AMP_SELECTED, value);
        editor.commit();
    }

    public static float getRealAmpChoice() {
        // Returns the stored amplitude unclamped; getTheAmpChoice returns the same value clamped.
        float defaultAmp = getDefaultAmplitude();
        return sharedPreferences.getFloat(KEY_FOR_AMP_SELECTED, defaultAmp);
    }


    public static float getTheAmpChoice() {
        float defaultAmp = getDefaultAmplitude();
        // With nothing stored, the fallback is the int default widened to float. The value is then
        // clamped to the range 2 to 9 by getAmpByFilter.
        float rawvalueAmp = sharedPreferences.getFloat(KEY_FOR_AMP_SELECTED, defaultAmp);
        return getAmpByFilter(rawvalueAmp);
    }

    public static void setFlashChoice(boolean value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_FOR_FLASHLIGHT, value);
        Log.d("sound", "flash");
        editor.commit();
    }

    public static boolean getFlashChoice() {
        Log.d("sound", "returnflash");
        return sharedPreferences.getBoolean(KEY_FOR_FLASHLIGHT, false);
    }

    public static void setProgress(int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FOR_PROGRESS, value);
        editor.commit();
    }

    public static int getProgress(boolean done) {
        // Falls back to 100 when no progress was saved.
        return sharedPreferences.getInt(KEY_FOR_PROGRESS, 100);
    }

    public static int getProgress() {
        // With nothing stored, the amplitude is 9 and the maximum 25. (9 - 7.5) / 17.5 * 100 is
        // about 8.57, and bottom mode gives (int) 91.43 = 91 as the default.
        int defaultProgress = getPercentFromValuex(getRealAmpChoice(), getMaxAmplitude(), true);
        return sharedPreferences.getInt(KEY_FOR_PROGRESS, defaultProgress);
    }

    /*
     * Setting the volume choice by user
     */
    public static void setTheVolChoiceApp(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("sound", "utility" + (value));
        editor.putInt(KEY_FOR_VOL_SELECTED, value);
        editor.commit();
    }

    /*
     * get volume choice by user
     */
    public static int getTheVolChoiceApp() {
        Log.d("sound", "utilityget" + sharedPreferences.getInt(KEY_FOR_VOL_SELECTED, 15));
        // Defaults to 15 when the app volume was never saved.
        return sharedPreferences.getInt(KEY_FOR_VOL_SELECTED, 15);
    }

    /*
     * scales the saved app volume to the given range
     */
    public static int getTheVolChoiceInPercentage(float maxVolumeAllowed, int setVolume) {
        Log.d("soundvolumeget", String.valueOf((getTheVolChoiceApp() / maxVolumeAllowed) * setVolume));
        // Scales the saved volume proportionally, then truncates. For example, stored 7 with
        // maxVolumeAllowed 15 and setVolume 100 gives 46.67, returned as 46.
        return (int) ((getTheVolChoiceApp() / maxVolumeAllowed) * setVolume);
    }

    public static void setTheVolChoiceOnPhone(Context context, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FOR_VOL_SELECTED_ON_PHONE, value);
        editor.commit();
    }

    public static int getTheVolChoiceOnPhone() {
        // Defaults to 7 when the phone volume was never saved.
        return sharedPreferences.getInt(KEY_FOR_VOL_SELECTED_ON_PHONE, 7);
    }

    public static void setTheAlertModeChoice(int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_FOR_AM_SELECTED, value);
        editor.commit();
    }

    public static int getTheAlertModeChoice() {
        Log.d("soundsense", "sound ");
        return sharedPreferences.getInt(KEY_FOR_AM_SELECTED, SOUND_ONLY);
    }

    public static void setTheRingtoneTimeoutChoice(int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("sound", "time" + value);
        editor.putInt(KEY_FOR_TIMEOUT_SELECTED, value);
        editor.commit();
    }

    public static int getTheRingtoneTimeoutChoice() {
        // Defaults to TWENTY_FIVE_SECONDS when no timeout was saved.
        return sharedPreferences.getInt(KEY_FOR_TIMEOUT_SELECTED, TWENTY_FIVE_SECONDS);
    }

    /**
     * Size buckets compare as UNDEFINED 0 < SMALL < NORMAL < LARGE < XLARGE. Each check here is a
     * >= threshold, so a device passes its own bucket's check and every lower one. A phone is
     * NORMAL, so a tablet starts at LARGE.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTabletLarge(Context context) {
        // Uses the same threshold as isTablet, so both return the same answer on any device.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPhone(Context context) {
        // True for SMALL and every larger bucket; only UNDEFINED fails this check.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean undefined(Context context) {
        // The masked size is never below UNDEFINED, which is 0, so this returns true for every
        // configuration.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_UNDEFINED;
    }


    public static void setVolumeForApplication(AudioManager audioManager, boolean ans) {

        // true applies the saved app volume to the music stream. false first saves the current
        // music volume as the app choice, then restores the phone volume choice; reading before
        // writing keeps the app level from being lost.
        if (ans) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getTheVolChoiceApp(), 0);
        } else {
            Utility.setTheVolChoiceApp(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getTheVolChoiceOnPhone(), 0);
        }
    }

    public static void setMaxAmpChoiceFromAuto(float value) {

        // Delegates to setMaxAmplitude, so the cap at 9 applies and the selected amplitude is
        // reset to 65 percent of the new maximum.
        setMaxAmplitude(value);
    }

    public static void detectNewChangeMax(float max_amp) {
        // Carries the user's sensitivity over to a new maximum. The percent is read against the
        // old maximum before setMaxAmplitude overwrites both keys, then applied on the new scale.
        // Example: old max 9 with choice 5.85 gives 50 percent; with new max 6, 6 - 0.7*6*0.5 =
        // 3.9.
        if (max_amp > 9.0) {
            max_amp = 9.0f;
        }
        float percentSelectByUser = getPercentFromValuex(getRealAmpChoice(), getMaxAmplitude(), true);

        setMaxAmplitude(max_amp);
        setTheAmpChoice(getValueFromPercent(max_amp, percentSelectByUser, true));
    }

    public static final int REQUEST_CODE_FOR_MUSIC_PICKER = 638;

    public static void initializeSharedPreference(Context context) {
        // Every call passes the same name and mode, so all helpers share one private store, and
        // calling again only reassigns the same store.
        sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        exists = true;
    }

    public static void saveAutoEnableDisableButton(int[] toggleInt) {
        // Each value is followed by a comma, including the last, so {1,0,1} is saved as "1,0,1,".
        StringBuilder sb = new StringBuilder();
        //our little separator. change this as necessary
        for (int x = 0; x < toggleInt.length; x++) {
            sb.append(toggleInt[x]);
            sb.append(",");
        }
        Log.d("weekdayuti", sb.toString());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_FOR_SETTING_ENABLE_ARRAY, sb.toString());
        editor.commit();
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name of each running service reported by
        // ActivityManager.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static void volumeSetForApp(int value, Context context) {
        // Writes KEY_For_APP_VOLUME, a key separate from KEY_FOR_VOL_SELECTED, which
        // getTheVolChoiceApp reads.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.d("sound", "time" + (value));
        editor.putInt(KEY_For_APP_VOLUME, value);
        editor.commit();
    }

    public static boolean canReactToSound(Context context) {

        // Delegates entirely to the pause-schedule check.
        return Utility.shouldServiceStart(context);

    }

    /**
     * @param context
     * @return true unless the pause schedule covers the current time and day
     */
    public static boolean shouldServiceStart(Context context) {
        // Both stored times are rendered as HH:mm first, because shouldserviceStart parses them
        // back into today's dates.
        String startTime = convertLongTimeToString(getStartTime(context));
        String endTime = convertLongTimeToString(getEndTime(context));
        return Utility.shouldserviceStart(startTime, endTime, context);
    }

    public static final int ON_CLAP = 19;

    public static Boolean findDurationDiff(CharSequence startTime, CharSequence stopTime) {
        /*
         *@param startTime: start time time to be calculated
         * @param stopTime: end time to be calculated.
         * @returns true if stopTime is before startTime
         *          false otherwise
         * */

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        // Both strings become today's date at that hour and minute, so the result is true when the
        // stop time is earlier in the day. For example, "22:00" to "06:00" gives true, while
        // "06:00" to "22:00" gives false.
        Date date1 = dateFromHourMinSec((String) startTime);
        Date date2 = dateFromHourMinSec((String) stopTime);
        long difference = date2.getTime() - date1.getTime();
        if (difference < 0)
            return true;
        else
            return false;
    }

    public static Boolean shouldserviceStart(String startTime, String endTime, Context context) {

        // Without a configured pause schedule, the service may always start.
        if (!isPauseSchedularConfigured(context)) {
            return true;
        } else {
            AppLogger.d(TAG, "outsideinterval");
            boolean calculateTime;
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR);
            int minute = c.get(Calendar.MINUTE);
            String currentTime = String.format("%02d:%02d", hour, minute);

            // Both window ends are placed on today's date, and the window test is strict at its
            // end.
            calculateTime = isNowBetweenDateTime(dateFromHourMinSec(startTime), dateFromHourMinSec(endTime));
            AppLogger.d(TAG, "is within  " + calculateTime);

            Resources res = context.getResources();
            // One entry per weekday from the stored string; index day-1 below must exist, so the
            // string needs seven digits.
            int daysArray[] = getWeekDaysForAlarm(context);


            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day-1 gives indexes 0 to 6.
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            AppLogger.d(TAG, "is day is in" + (daysArray[day - 1] == 1));
            // Pauses only when today is flagged and the current time lies inside the window. Every
            // other combination lets the service start.
            if (daysArray[day - 1] == 1 && calculateTime) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static Intent getClapMonitoringServiceIntent(Context context) {
        // Explicit intent that targets ClapMonitorService in this package.
        return new Intent(context, ClapMonitorService.class);
    }


    /**
     * @param button
     * @return true if button is disabled
     */
    public static Boolean isDisabledImage(Button button) {
        // Drawables loaded from the same resource share a ConstantState, so equality shows the
        // background came from R.drawable.disable. The button must have a background, or
        // getConstantState is called on null.
        Drawable buttonDraw = button.getBackground();
        ConstantState constState = buttonDraw.getConstantState();
        Drawable disabledDraw = ContextCompat.getDrawable(button.getContext(), R.drawable.disable);
        return disabledDraw != null && constState.equals(disabledDraw.getConstantState());
    }

    private static boolean isNowBetweenDateTime(final Date startTime, final Date endTime) {
        // Returns true when now lies strictly between the two dates, or equals the start exactly.
        // When start is later than end, as in a window crossing midnight, the after/before test
        // cannot pass.
        final Date now = new Date();
        AppLogger.d(TAG, "i am in now between date  time");
        AppLogger.d(TAG, "start date " + startTime + "stop date " + endTime + "Now " + now);

        return (now.after(startTime) && now.before(endTime)) || (now.equals(startTime));
    }

    private static Date dateFromHourMinSec(String input) {
        // Accepts hours 0 to 23 with one or two digits and exactly two minute digits, so "7:05" is
        // valid while "24:00" or "07:5" throw. Seconds and milliseconds are kept from the current
        // moment.
        if (input.matches("^([0-9]|0[0-9]|1[0-9]|2[0-3]):[0-5][0-9]$")) {
            String[] hms = input.split(":");
            final GregorianCalendar dateFromTime = new GregorianCalendar();
            dateFromTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
            dateFromTime.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
            AppLogger.d(TAG, "newMethod");
            return dateFromTime.getTime();
        } else {
            throw new IllegalArgumentException(input + " is not a valid time, expecting HH:MM:SS format");
        }
    }

    /**
     * @param context
     * @return true if vibrator is availabel for vibration
     */
    public static boolean hasVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // hasVibrator is only called from Honeycomb on; older releases are assumed to have a
        // vibrator whenever the service exists.
        return (vibrator != null
                && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && vibrator.hasVibrator())
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB));
    }


    /**
     * @return icon for lollipop and before devices
     */
    public static int getNotificationIcon() {
        // From Lollipop on, the white icon goes to the one manufacturer matched case-insensitively
        // and the black icon to all others. Earlier releases get the full-colour icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                return R.drawable.white_claptofind_icon;
            } else

                return R.drawable.black_claptofind_icon;
        } else {
            return R.drawable.claptofindicon;
        }
    }

    public static String getSettingsReport(Context context) {

        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String product = android.os.Build.PRODUCT;
        StringBuilder versionSDK = new StringBuilder();
        versionSDK.append("android : ").append(Build.VERSION.RELEASE);
        // Scans the public VERSION_CODES constants for names whose value equals the running SDK
        // level. Each match is appended, giving text such as "android : 9 : P : sdk=28".
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;
            try {
                // The fields are static, so getInt ignores the instance argument. A non-int field
                // throws and leaves -1, which never equals SDK_INT.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                versionSDK.append(" : ").append(fieldName).
                        append(" : ").
                        append("sdk=").
                        append(fieldValue);
            }
        }
        String androidOs = versionSDK.toString();
        String isServiceRunning = String.valueOf(isServiceStarted());
        // Reports the app volume as a percentage of 15, so a stored 7 becomes (int) 46.67 = 46.
        String volume = String.valueOf((int) ((Utility.getTheVolChoiceApp() / 15.0f) * 100.0f));
        String startTime = convertLongTimeToString(getStartTime(context));
        String endTime = convertLongTimeToString(getEndTime(context));
        String pauseScheduleConfigured = String.valueOf(isPauseSchedularConfigured(context));
        String autoStartOnSilent = String.valueOf(isAutoStarted(context));
        // This is the title of the system default ringtone, while selectedRingtone on the next
        // line is the stored URI string.
        String selectedRingtoneName = getRingtoneSelected(context);
        String selectedRingtone = getTheSongSelected();
        String deviceVibrationSupport = String.valueOf(hasVibration(context));
        String vibrationChoice = String.valueOf(getVibrationChoice(context));
        String selectedRingtonePath = getRingtoneSelectedPath(context);
        String soundChoice = String.valueOf(getSoundChoice(context));
        // Despite the name, this holds the result of the pause-schedule check.
        String daysPauseSchedular = String.valueOf(canReactToSound(context));
        // Both version values stay null if the package lookup throws.
        String apkVersionCode = null;
        try {
            apkVersionCode = String.valueOf(Utility.apkVersionCode(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String apkVersion = null;
        try {
            apkVersion = Utility.apkVersion(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stays "false" if the flash check throws anything.
        String flashlightAvailable = "false";
        try {
            flashlightAvailable = String.valueOf(FlashHandling.isFlashAvailable(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String flashlightChoice = String.valueOf(getFlashChoice());
        String sensitivityChoice = String.valueOf(getProgress());


        String appName = context.getResources().getString(R.string.app_name);
        String appStatus = String.valueOf(Utility.appStatus(context));

        try {

            // LinkedHashMap keeps the keys in the order they are put.
            Map<String, String> systemInfoSet = new LinkedHashMap<>();
            Map<String, String> appInfoSet = new LinkedHashMap<>();

            JSONObject jsonObject = new JSONObject();

            systemInfoSet.put("BRAND", brand);
            systemInfoSet.put("DEVICE", device);
            systemInfoSet.put("MANUFACTURER", manufacturer);
            systemInfoSet.put("MODEL", model);
            systemInfoSet.put("PRODUCT", product);
            systemInfoSet.put("ANDROID_OS", androidOs);

            jsonObject.put("SystemInfo", new JSONObject(systemInfoSet));

            appInfoSet.put("APP_NAME", appName);
            appInfoSet.put("APK_VERSION", apkVersion);
            appInfoSet.put("APK_VERSION_CODE", apkVersionCode);
            appInfoSet.put("SERVICE_STARTED", isServiceRunning);
            appInfoSet.put("APP_STATUS", appStatus);
            appInfoSet.put("AUTO_START_ON_SILENT", autoStartOnSilent);
            appInfoSet.put("PAUSE_CONFIGURED", pauseScheduleConfigured);
            appInfoSet.put("START_TIME", startTime);
            appInfoSet.put("END_TIME", endTime);
            appInfoSet.put("SOUND_CHOICE", soundChoice);
            appInfoSet.put("VIBRATION_SUPPORT", deviceVibrationSupport);
            appInfoSet.put("VIBRATION_CHOICE", vibrationChoice);
            appInfoSet.put("FLASH_SUPPORT", flashlightAvailable);
            appInfoSet.put("FLASH_CHOICE", flashlightChoice);
            appInfoSet.put("SELECTED_RINGTONE_NAME", selectedRingtone);
            appInfoSet.put("RINGTONE_NAME", selectedRingtoneName);
            appInfoSet.put("RINGTONE_PATH", selectedRingtonePath);
            appInfoSet.put("VOLUME_LEVEL", volume);
            appInfoSet.put("SENSITIVITY_CHOICE", sensitivityChoice);
            jsonObject.put("AppInfo", new JSONObject(appInfoSet));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null when JSON building fails, and callers receive that null directly.
            return null;
        }


    }

    public static boolean isMusicPlaying(Context context) {
        // Reports false when no AudioManager is available.
        AudioManager meneger = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (meneger != null) {
            return meneger.isMusicActive();
        }

        return false;
    }

    public static Boolean canShowLockActivity = true;
    public static Boolean canShowMusicPause = false;

    public static boolean canReactOnMusicPlayer(Context context) {
        Log.d("inside", "can react to sound");
        // Sets canShowMusicPause as a side effect, matching the refusal to react while music is
        // playing.
        if (Utility.isMusicPlaying(context)) {
            canShowMusicPause = true;
            Log.d("inside", "false");
            return false;

        } else {
            canShowMusicPause = false;
            Log.d("inside", "true");
            return true;
        }
    }

    public static String getRingtoneSelected(Context context) {

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Reads the title of the system default ringtone, not the one stored by
        // setTheSongSelected.
        Ringtone ringtone = RingtoneManager.getRingtone(context, defaultRingtoneUri);

        return ringtone.getTitle(context);
    }

    public static String getRingtoneSelectedPath(Context context) {

        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Turns every slash in the URI path into a space, so a path "/a/b" becomes " a b".
        return defaultRingtoneUri.getPath().replace("/", " ");
    }

    /**
     * @param context
     * @return version Name of Apk
     */
    public static String apkVersion(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException, which getSettingsReport catches and turns into a null
        // field.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

    }

    /**
     * @param context
     * @return version code of apk
     */
    public static int apkVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Uses the integer versionCode from PackageInfo; failures propagate to the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;


    }

    /**
     * @param context
     * @return status string to according to the function
     */
    public static String appStatus(Context context) {

        // Order sets priority: playing music is reported before the pause schedule is consulted.
        if (!Utility.canReactOnMusicPlayer(context)) {
            satatusReport = "Paused,Music Player Running.";
            return satatusReport;
        } else if (!Utility.canReactToSound(context)) {
            satatusReport = "Clap detection Paused.";
            return satatusReport;
        } else {
            satatusReport = "Running.";
            return satatusReport;
        }

    }


    /**
     * Opens an e-mail to support with the system report attached.
     *
     * @param context
     */
    public static void contactUs(Context context) {

        // The report is built before the intent, so it reflects settings at the moment of the tap.
        String settingsReport = Utility.getSettingsReport(context);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        try {
            emailIntent.setData(Uri.parse("mailto:support@mail.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.report_text));
            emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.mail_body_text));

            // The report is written to a temp file in external storage and kept until the VM
            // exits, because the mail app reads it through the URI after this method returns.
            final File tempFile = File.createTempFile("SystemInfo", ".txt", Environment.getExternalStorageDirectory());
            FileWriter writer = new FileWriter(tempFile);
            writer.write(settingsReport);
            writer.close();
            String filepath = tempFile.getPath();
            // A content URI from the app's FileProvider, as Android 7 and later refuse file URIs.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving mail app read the content URI it is handed.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            tempFile.deleteOnExit();
            context.startActivity(emailIntent);

        } catch (IOException e) {
            // The mail is still offered without the attachment.
            e.printStackTrace();
            try {
                context.startActivity(emailIntent);
            } catch (ActivityNotFoundException ex) {
                // Reached only when sending without the attachment also finds no app to handle it.
                Toast.makeText(context,
                        context.getString(R.string.no_apps_for_email),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {

            Toast.makeText(context,
                    context.getString(R.string.no_apps_for_email),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * @param context :context for using the services
     * @return: status of device internet connection
     */
    public static boolean isInternetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not connected, counts as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * @param activity
     * @return true if all permissions are granted, otherwise requests them
     */
    public static boolean checkPermissions(Activity activity) {
        // Stops at the first permission that is not granted and requests the whole array at once.
        // It returns true only if all seven are already granted.
        String permissions[] = new String[]{Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO, Manifest.permission.RECEIVE_BOOT_COMPLETED};
        boolean accessTake = true;
        //check for permission
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                requestPermission(permissions, activity);
                accessTake = false;
                break;
            }
        }

        return accessTake;
    }

    public static void requestPermission(String[] permissions, Activity activity) {

        // The outcome arrives asynchronously in the activity's permission callback with request
        // code 1.
        ActivityCompat.requestPermissions(activity, permissions, RequestPermissionCode);
    }

    public static final int REQUEST_PERMISSIONS = 20;

    public static void volumeChange(Context context, int unit) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            // FLAG_PLAY_SOUND makes the system play its feedback tone at the new level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    unit,
                    AudioManager.FLAG_PLAY_SOUND);
        }

    }

    public static final int TWENTY_FIVE_SECONDS = 25;

    public static Boolean startService(Context context) {

        // Job id 0 identifies the monitoring job, so this schedules nothing while such a job is
        // pending and returns false.
        if (!Utility.isServiceRunning(context)) {
            ComponentName serviceComponentName = new ComponentName(context, ClapMonitorService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponentName);
            // Zero latency and a zero deadline ask the scheduler to run the job as soon as
            // possible.
            builder.setMinimumLatency(0 * 1000); // wait at least
            builder.setOverrideDeadline(0 * 1000); // maximum delay
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            jobScheduler.schedule(builder.build());
            return true;
        }
        return false;
    }


    public static Boolean isServiceRunning(Context context) {

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Any pending job of this app with id 0 counts as the monitoring service, so no other job
        // should use that id.
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        for (JobInfo jobInfo : allPendingJobs) {

            if (jobInfo.getId() == 0) {
                return true;

            }
        }
        return false;
    }

    public static Boolean killJobService(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (isServiceRunning(context)) {
            android.util.Log.d(TAG, "killJobService: ");
            // Cancels by the shared id 0 and returns true only when a pending job existed.
            jobScheduler.cancel(0);
            return true;
        }
        return false;
    }

    //filter logic of amplitude
    public static float getAmpByFilter(float intialamp) {
        // Clamps to the range 2 to 9, so 1.5 becomes 2 and 12 becomes 9.
        if (intialamp < 2) {
            intialamp = 2;
        }
        if (intialamp >= 9.0) {
            return 9.0f;
        } else {
            return intialamp;
        }

    }

    //interpolation
    public static int getPercentFromValuex(float amp, float maxAmp, boolean bottom) {

        // Maps the band from 30 to 100 percent of maxAmp onto 0 to 100. With max 9, amplitude 5.85
        // gives 50, and bottom mode reverses the scale, so 9 gives 0. A maxAmp of 0 yields NaN,
        // which casts to 0.
        float percent = ((amp - (maxAmp * 0.3f)) / (maxAmp - (maxAmp * 0.3f)) * 100.0f);
        if (bottom) {
            int percentFromTop = (int) (100.0f - percent);
            return percentFromTop;
        }
        return (int) percent;

    }

    public static float getValueFromPercent(float maxAmp, float percent, boolean bottom) {
        // Exact inverse of getPercentFromValuex, apart from int truncation. With max 9 and percent
        // 50, value is 3.15, and bottom mode returns 9 - 3.15 = 5.85.
        float value = (maxAmp - (maxAmp * 0.3f)) * (percent / 100.0f);
        if (bottom) {
            return (maxAmp - value);
        }
        return value;
    }
}
