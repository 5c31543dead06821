/*
 * Builds the app's settings screen on a support PreferenceFragment and turns each preference
 * change into calls on Utility, which holds the alert mode, volume step, sensitivity, ringtone and
 * scheduler state. onCreate loads the preference XML for the API level and builds the scheduler
 * dialog once. onCreateView then finds each preference, attaches its listener and seeds Utility
 * from the stored values. The scheduler switch opens that dialog, where the weekday list and two
 * TimePickerFragment pickers fill shared Calendar fields that Apply checks, stores and turns into
 * daily AlarmManager start and stop broadcasts. While the fragment is started, a receiver for
 * UPDATE_UI_ACTION refreshes the summaries.
 */
package com.lorlavan.claptolight.fragments.navigation;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.support.v4.preference.PreferenceFragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.CMSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.claptolight.FlashHandling;
import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.RingtonePrefrence;
import com.lorlavan.claptolight.SensitivityHandleView;
import com.lorlavan.claptolight.Utility;
import com.lorlavan.claptolight.application.ClapToFindApplication;
import com.lorlavan.claptolight.broadcastreceivers.AlarmBroadCastReceiver;
import com.lorlavan.claptolight.fragments.SettingPrefrence;
import com.lorlavan.claptolight.fragments.VolumePreference;
import com.logger.log.AppLogger;
import com.logger.log.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * onPreferenceChange below casts its preference to RingtonePreference and its value to a String
 * URI, so it only fits the ringtone preference. The other preferences get their own anonymous
 * listeners in onCreateView.
 */
public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener
{
    /**
     * Action of the broadcast that alarmBroadCastReceiver listens for between onStart and onStop;
     * each one reruns updateUI so the summaries and the scheduler switch follow state changed
     * elsewhere.
     */
    public static final String UPDATE_UI_ACTION = "settingfragment.ui.update";

    private static String TAG = "com.lorlavan.claptolight.fragments.navigation.SettingFragment";

    /**
     * These keys must match the preference keys in the loaded preference XML, because
     * findPreference and the direct reads from the default SharedPreferences in onCreateView both
     * look them up by these strings.
     */
    private static final String AUTO_START_PREFERENCE = "auto_start_preference";

    private static final String AUTO_STOP_PREFERENCE = "auto_stop_preference";

    private static final String SOUND_CHECKBOX_PREFERENCE = "sound_checkbox_preference";

    private static final String FLASH_CHECKBOX_PREFERENCE = "flash_checkbox_preference";

    private static final String VIBRATION_CHECKBOX_PREFERENCE = "vibration_checkbox_preference";

    private static final String STOP_ON_MUSIC_PREFERENCE = "stop_On_music_preference";

    private static final String RINGTONE_PREFERENCE = "ringtone_preference";

    private static final String VOLUME__PREFERENCE = "volume_preference";

    private static final String SENSIVITY__PREFERENCE = "Sensitivity_preference";

    private static final String SCHEDULER_PREFERENCE = "scheduler_preference";

    private static final String STOP_SOUND_PREFERENCE = "stop_sound_preference";

    /**
     * The start and stop alarms differ in both action and request code, and getPendingIntent is
     * always called with the same pair for a given alarm, so cancel finds the PendingIntent that
     * setInexactRepeating scheduled.
     */
    private static final int REQUEST_CODE_START_ALARM = 1000;

    private static final int REQUEST_CODE_END_ALARM = 1001;

    /**
     * Both calendars are first filled from the stored millis by getButtonStatus when the scheduler
     * opens. A tap on a time button replaces one with Calendar.getInstance(), and
     * TimePickerFragment then sets hour and minute on that same object, so Apply reads the picked
     * time on the day of the tap.
     */
    private Calendar startCalendar;

    private Calendar stopCalendar;

    /**
     * Sizes the weekdays array; index i matches row i of the R.array.days list in the scheduler
     * dialog.
     */
    private static final int TOTAL_DAYS_IN_WEEK = 7;

    /**
     * Written by selectTime on every call, whatever value it gets.
     */
    private int lastAlarmTime;

    /**
     * Key under which onSaveInstanceState writes someStateValue into the outgoing Bundle.
     */
    private final String SOME_VALUE_KEY = "someValueToSave";

    private int someStateValue;

    boolean isFlash;

    /**
     * Maximum index of STREAM_MUSIC, read in onCreate. It is a float so value/maxVolume in the
     * volume transformer divides without integer truncation.
     */
    private float maxVolume;

    private Dialog timedialog;

    String selected_time_value;

    private int timevalue;

    /**
     * Static, so it is shared by every instance; the sensitivity dialog's save button sets it to
     * the seek bar progress, 0 to 100.
     */
    public static int sensitivityValue = 50;

    View view;

    /**
     * Raw volume step last given to the volume transformer; the OK button stores this value, not
     * the percentage shown.
     */
    int volumeStep;

    /**
     * Set from FlashHandling in onCreateView; it stays false if that call throws, which disables
     * the flash checkbox.
     */
    boolean isFlashAvailable = false;

    /**
     * One 0/1 flag per day. It is loaded from Utility when the scheduler opens, flipped by list
     * taps, stored on Apply and zeroed when the switch is turned off.
     */
    private int[] weekdays = new int[TOTAL_DAYS_IN_WEEK];

    /**
     * Apply sets the entry of the first selected day to 1; elsewhere it is only read for logging.
     */
    int[] list ={0, 0, 0, 0, 0, 0, 0};

    /**
     * Set by Apply's day loop and reset after each attempt that got past the calendar and weekday
     * check, so the next Apply recomputes it from weekdays.
     */
    boolean isWeekDaySelected = false;

    CheckBoxPreference sound;

    CheckBoxPreference flash;

    CheckBoxPreference vibration;

    SwitchPreference scheduler;

    SwitchPreference autoStart;

    SettingPrefrence sensivity;

    VolumePreference volume;

    RingtonePrefrence ringtone;

    DiscreteSeekBar sensivityseekbar;

    SharedPreferences sharedPreferences;

    DiscreteSeekBar volumeseekbar;

    Button okButton;

    Button applyButton;

    TextView textviewProgress;

    Button checkButton;

    Button saveButton;

    Button startTime;

    Button stopTime;

    Button cancelButton;

    TextView textview;

    TextView valueTextView;

    TextView textviewCountDownMessage;

    /**
     * Attached to the ringtone preference in onResume; it only logs and returns true, so every
     * ringtone change is accepted and persisted.
     */
    Preference.OnPreferenceChangeListener ringtonePreferenceListener = new Preference.OnPreferenceChangeListener()
    {
        @Override
        public boolean onPreferenceChange(Preference preference, Object o)
        {
            AppLogger.d(this.getClass().getName(), "onPreference change");
            return true;
        }
    };

    /**
     * Scheduler dialog, built once in onCreate and reused each time the switch turns on; both
     * listeners below compare against this field so they react only to this dialog.
     */
    private Dialog dialog;

    /**
     * Cancelling (back press or outside touch) means Apply never succeeded, so the switch is
     * unchecked and the stored scheduler flag that the change listener set is cleared.
     * Dialog.cancel also dismisses, so dismissListener runs afterwards.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {

            if(dialogInterface == dialog)
            {
                scheduler.setChecked(false);
                Utility.setPauseSchedular(getActivity(), false);
            }
        }
    };

    /**
     * Runs after every close, through Apply or cancel, and resyncs the switch and the time button
     * labels with whether an alarm is stored.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {

            if(dialogInterface == dialog)
            {
                setStateForSchedularSwitch();
            }
        }
    };



    private BroadcastReceiver alarmBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateUI();
        }
    };


    public SettingFragment()
    {

    }

    public void onActivityResult()
    {

    }

    /**
     * Not a framework callback (it takes a Context), so it runs only when called directly.
     * requestCode and resultCode are not checked; a null intent or a missing picked-URI extra
     * leaves the selected song unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent, Context context)
    {
        if(intent != null)
        {
            Uri songUri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if(songUri != null)
            {
                Utility.setTheSongSelected(songUri.toString());
            }
        }
    }

    /**
     * Must run after dialog.setContentView, since the buttons are looked up inside the scheduler
     * layout and would be null before it.
     */
    private void bindObjectsFromXML()
    {
        startTime = dialog.findViewById(R.id.start_time_button);
        stopTime = dialog.findViewById(R.id.stop_time_button);
    }

    /**
     * updateUI runs before the receiver is registered; the registration is paired with the
     * unregister in onStop, so the receiver is live only while the fragment is started.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        updateUI();
        registerAlarmBroadcast();
    }

    /**
     * Paints the preference list background white.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        getListView().setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        unRegisterAlarmBroadcast();
    }

    /**
     * someStateValue goes into the Bundle before the superclass saves its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(SOME_VALUE_KEY, someStateValue);
        super.onSaveInstanceState(outState);
    }

    /**
     * Recomputes the alert mode and copies the current volume, sensitivity and scheduler state
     * from Utility into the preferences. The null checks cover preferences that findPreference did
     * not find in the loaded XML.
     */
    private void updateUI() {

        setUtilityAlertMode();

        if(volume != null)
        {
            volume.setValueForValueTextView(String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume, 100)));
        }

        if(sensivity != null)
        {
            sensivity.setValueForValueTextView(String.valueOf(Utility.getProgress()));
        }

        if(scheduler != null)
        {
            scheduler.setChecked(Utility.isPauseSchedularConfigured(getActivity()));
        }

    }

    /**
     * Order matters here: the dialog gets its layout before bindObjectsFromXML reads its buttons,
     * and the preferences are added here so that findPreference in onCreateView finds them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ClapToFindApplication application = (ClapToFindApplication) getActivity().getApplication();

        setRetainInstance(true);


        // The music stream's maximum index sets the volume seek bar's range and the percentage
        // conversions.
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        dialog = new Dialog(getActivity(),R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.schedulerlayout);

        dialog.setOnDismissListener(dismissListener);

        dialog.setOnCancelListener(cancelListener);
        bindObjectsFromXML();



        // API 21 and up loads preferencelayout, older versions prelollipop_prefrence; any key
        // missing from the loaded file makes its findPreference return null below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Log.d("sound", "okkkkk");
            addPreferencesFromResource(R.xml.preferencelayout);
        }
        else
        {
            Log.d("sound", "okggggg");
            addPreferencesFromResource(R.xml.prelollipop_prefrence);
        }



    }

    /**
     * Runs after onCreate has added the preferences. It binds each preference to its listener,
     * seeds Utility from the stored booleans, then disables whichever alert types the device
     * lacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ringtone = (RingtonePrefrence) findPreference(RINGTONE_PREFERENCE);
        if(ringtone != null)
        {
            // Returning true reports the click as handled by this listener, which does nothing
            // else.
            ringtone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    return true;
                }
            });
        }



        volume = (VolumePreference) findPreference(VOLUME__PREFERENCE);
        if(volume != null)
        {
            // Each click builds a new volume dialog; the buttons and seek bar fields point at the
            // latest one.
            volume.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    Dialog dialogVolume = new Dialog(getActivity(), R.style.DialogTransparent);

                    dialogVolume.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialogVolume.setContentView(R.layout.volumelayout);
                    Log.d(getClass().getName(), " " + getActivity());

                    // Looked up in the activity's view hierarchy, not in the dialog.
                    valueTextView = getActivity().findViewById(R.id.volumevalue);
                    volume.setValueForValueTextView(String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume, 100)));

                    okButton = (Button) dialogVolume.findViewById(R.id.buttonok);
                    cancelButton = (Button) dialogVolume.findViewById(R.id.buttoncancel);

                    volumeseekbar = (DiscreteSeekBar) dialogVolume.findViewById(R.id.seekbarVolume);

                    // transform gets the raw step (0 to maxVolume) and shows it as a percentage,
                    // while volumeStep keeps the raw step. Example: with maxVolume 15, step 9 gives
                    // (int)(9 / 15.0 * 100) = 60, shown as "60%".
                    volumeseekbar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        // Besides formatting the label, this is the only place volumeStep is
                        // updated, so the value saved on OK is the last raw step this transformer
                        // received.
                        @Override
                        public int transform(int value) {
                            Log.d("sound", "volumeg" + maxVolume + value);
                            volumeStep = value;
                            int val = (int)(value/maxVolume * 100);
                            textview = (TextView) dialogVolume.findViewById(R.id.volumetext);
                            Log.d("sound", "volume" + volumeStep);
                            textview.setText(val + "%");
                            return val;
                        }
                    });

                    // The stored value is a raw step, so the bar's range is then set to
                    // 0..maxVolume steps, matching what the transformer divides by.
                    volumeseekbar.setProgress(Utility.getTheVolChoiceApp());

                    Log.d("soundvolumeUtility", "volume" + Utility.getTheVolChoiceApp() + (int)Math.ceil(Utility.getTheVolChoiceApp()*maxVolume/100) + volumeseekbar.getProgress());

                    volumeseekbar.setMax((int)maxVolume);

                    // Stores the raw step, shows a snackbar when the anchor view and activity
                    // exist, then refreshes the summary as a percentage before closing.
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utility.setTheVolChoiceApp(volumeStep);

                            int value = Utility.getTheVolChoiceApp();

                            if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                            {
                                CMSnackbar.make(SettingFragment.this.view, getActivity().getResources().getString(R.string.volume_change), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }

                            Log.d("volumecheck", "inside volume" + value);

                           volume.setValueForValueTextView(String.valueOf(Utility.getTheVolChoiceInPercentage(maxVolume, 100)));
                            dialogVolume.dismiss();
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogVolume.dismiss();
                        }
                    });

                    dialogVolume.show();
                    // Returning false leaves any further click handling to the preference.
                    return false;
                }
            });
        }

        autoStart = (SwitchPreference) findPreference(AUTO_START_PREFERENCE);
        if(autoStart != null)
        {
            // newValue goes through String.valueOf and Boolean.valueOf, so Boolean true and the
            // string "true" both give true and anything else gives false. The snackbar shows only
            // when Utility reports auto-start on after the store; returning true lets the switch
            // keep its new state.
            autoStart.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    Boolean value = Boolean.valueOf(String.valueOf(newValue));

                    Utility.setAutoStart(SettingFragment.this.getActivity(), value);

                    if(Utility.isAutoStarted(getActivity()))
                    {
                        if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                        {
                            CMSnackbar.make(SettingFragment.this.view, getActivity().getString(R.string.autoStartText), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }

                    return true;
                }
            });
        }

        scheduler = (SwitchPreference) findPreference(SCHEDULER_PREFERENCE);
        if(scheduler != null)
        {
            // Turning the switch on stores the flag first, and the dialog opens only if Utility
            // then reports the scheduler configured; cancelling the dialog undoes the flag.
            // Turning it off stops the service, clears the days and cancels both alarms.
            scheduler.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    boolean isChecked = Boolean.valueOf(String.valueOf(newValue));

                       Utility.setPauseSchedular(SettingFragment.this.getActivity(), isChecked);

                       AppLogger.d(TAG, "setOnPreferenceChangeListener call");

                    // The branch follows what Utility reports after the store, not isChecked
                    // directly.
                    if(Utility.isPauseSchedularConfigured(getActivity()))
                    {
                        AppLogger.d(TAG, "setOnPreferenceChangeListener inside if");

                        if (checkViewAndActivity(view, getActivity())) {
                            CMSnackbar.make(view, getActivity().getResources().getString(R.string.scheduler_discription), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                        // Both calls reload weekdays; getButtonStatus also seeds both calendars
                        // from the stored millis, so Apply can succeed without picking again when
                        // the buttons already show stored times.
                        getStateOfViewFromPreferences();
                        getButtonStatus();


                        String[] dayNames =  getResources().getStringArray(R.array.days);
                        ListView listView = (ListView) dialog.findViewById(R.id.daysList);
                        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        listView.setPadding(0, 0, 0, 0);
                        listView.setDividerHeight(3);

                        // The adapter and all listeners are set anew each time the switch turns
                        // on; setOnClickListener and setOnItemClickListener replace the earlier
                        // ones instead of adding to them.
                        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, dayNames));

                        applyButton = (Button) dialog.findViewById(R.id.apply_button);

                        weekdays = Utility.getWeekDaysForAlarm(getActivity());

                        // Restores the check marks from the stored flags; only a value of exactly
                        // 1 counts as selected.
                        for(int day=0;day<weekdays.length ;day++)
                        {
                            if(weekdays[day] == 1)
                            {
                                listView.setItemChecked(day, true);
                            }
                        }


                        // In multiple-choice mode the list flips the row's checked state before
                        // calling this listener, so isChecked already shows the state after the
                        // tap and weekdays[i] copies it.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                            {
                                    view.setSelected(true);
                                    CheckedTextView check = (CheckedTextView) view.findViewById(android.R.id.text1);

                                    Log.d("weekday", "days" + i + "" + check.isChecked());

                                    if(check.isChecked())
                                    {
                                        weekdays[i] = 1;

                                        Log.d("weekday", "daysif" + i + "" + check.isChecked() + list[i]);

                                    }
                                    else
                                    {
                                        weekdays[i] = 0;

                                        Log.d("weekday", "dayselse" + i + "" + check.isChecked() + list[i]);
                                    }
                            }
                        });

                        // Each tap gives the picker a fresh calendar set to now; the picker writes
                        // hour and minute into it, so the date part stays the day of the tap.
                        startTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                startCalendar = Calendar.getInstance();

                                showDialog(startTime, startCalendar);
                            }
                        });

                        stopTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                stopCalendar = Calendar.getInstance();
                                showDialog(stopTime, stopCalendar);
                            }
                        });

                        dialog.show();

                        // Checks in order: a day selected and both calendars set, both labels
                        // picked, labels different, stop not before start. Only when all pass are
                        // the times stored and the alarms scheduled.
                        applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {

                                // The loop stops at the first selected day, since Apply needs only
                                // to know that at least one day is chosen.
                                for(int day=0;day < weekdays.length; day++)
                                {
                                    if(weekdays[day] == 1)
                                    {
                                        list[day] = 1;
                                        Log.d("weekday", "isWeekday" + day + list[day]);
                                        isWeekDaySelected = true;
                                        break;
                                    }
                                }

                                // getButtonStatus assigns both calendars before the dialog opens
                                // and the time buttons only replace them with new instances, so in
                                // this flow the weekday flag decides this branch.
                                if(startCalendar != null && stopCalendar != null && isWeekDaySelected)
                                {
                                    boolean invalid = false;

                                    boolean isSameTimeAfterSelection = false;

                                    boolean isStopLessThanStart = false;

                                    // A label still equal to its default string means that time
                                    // was never picked or restored by setStateForSchedularSwitch.
                                    if(startTime.getText().toString().equals(getResources().getString(R.string.start_time)) || stopTime.getText().toString().equals(getResources().getString(R.string.stop_time)))
                                    {
                                        invalid = true;
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a", Locale.getDefault());

                                    // Compares the shown labels, so picking 09:30 for both gives
                                    // "09:30 AM" twice and is rejected.
                                    isSameTimeAfterSelection = startTime.getText().toString().equals(stopTime.getText().toString());

                                    // findDurationDiff runs only when both labels hold real,
                                    // different times; a true result sends the
                                    // stop-earlier-than-start message below.
                                    if(!invalid && !isSameTimeAfterSelection)
                                    {
                                        isStopLessThanStart = Utility.findDurationDiff(startTime.getText().toString(), stopTime.getText().toString());
                                    }

                                    if(invalid)
                                    {
                                        if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                                        {
                                            CMSnackbar.make(SettingFragment.this.view, getActivity().getResources().getString(R.string.start_or_stop_time_select_msg_text), Snackbar.LENGTH_LONG)
                                                    .setAction("Action", null).show();
                                        }

                                    }
                                    else
                                    {
                                        if(isSameTimeAfterSelection)
                                        {
                                            if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                                            {
                                                CMSnackbar.make(SettingFragment.this.view, getActivity().getResources().getString(R.string.time_cannot_be_same), Snackbar.LENGTH_LONG)
                                                        .setAction("Action", null).show();
                                            }
                                        }
                                        else
                                        {
                                            if(isStopLessThanStart)
                                            {
                                                if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                                                {
                                                    CMSnackbar.make(SettingFragment.this.view, getActivity().getResources().getString(R.string.stop_less_start), Snackbar.LENGTH_LONG)
                                                            .setAction("Action", null).show();
                                                }
                                            }
                                            else
                                            {
                                                // Each time is stored twice: as the calendar's
                                                // millis and as an HH:mm string from
                                                // getTimeAsString, for example "07:05".
                                                String startTimeKey = getActivity().getResources().getString(R.string.start_time_key);

                                                Utility.addTimeToPreferences(getActivity(), startTimeKey, startCalendar.getTimeInMillis(), getActivity().getResources().getString(R.string.start_time_hour_minute_key), getTimeAsString(startCalendar));

                                                String stopTimeKey = getActivity().getResources().getString(R.string.stop_time_key);

                                                Utility.addTimeToPreferences(getActivity(), stopTimeKey, stopCalendar.getTimeInMillis(), getActivity().getResources().getString(R.string.stop_time_hour_minute_key), getTimeAsString(stopCalendar));

                                                Utility.addWeekDaysToPreferences(weekdays);

                                                Utility.setPauseSchedular(getActivity(), true);


                                                // Both alarms are cancelled before scheduling, so a
                                                // second Apply replaces the earlier schedule; the
                                                // same action and request code make the
                                                // PendingIntents match.
                                                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                                                alarmManager.cancel(getPendingIntent("claptofind.alarmboradcast.action.start", REQUEST_CODE_START_ALARM));

                                                alarmManager.cancel(getPendingIntent("claptofind.alarmboradcast.action.stop", REQUEST_CODE_END_ALARM));

                                                // When Utility says the service should not start,
                                                // the start action is broadcast at once and no start
                                                // alarm is set; otherwise the start alarm is
                                                // scheduled. The stop alarm is scheduled in both
                                                // cases.
                                                if(!Utility.shouldServiceStart(getActivity()))
                                                {
                                                    AppLogger.d(TAG, "alarm is on in setting");
                                                    getActivity().sendBroadcast(new Intent("claptofind.alarmboradcast.action.start"));
                                                }
                                                else
                                                {
                                                    // Repeats every INTERVAL_DAY from the picked time
                                                    // today. Inexact delivery may shift each firing, and
                                                    // a trigger time already in the past fires as soon
                                                    // as possible.
                                                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getPendingIntent("claptofind.alarmboradcast.action.start", REQUEST_CODE_START_ALARM));
                                                }

                                                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, stopCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getPendingIntent("claptofind.alarmboradcast.action.stop", REQUEST_CODE_END_ALARM));

                                                Resources resources = getActivity().getResources();

                                                String disableEYEKey = resources.getString(R.string.disable_app_every_key);

                                                // Marks the disable key true; dialog.dismiss then
                                                // runs dismissListener, which redraws the labels
                                                // from the stored times.
                                                Utility.setCheckBoxStateToPreferences(getActivity(), disableEYEKey, true);
                                                if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                                                {
                                                    CMSnackbar.make(SettingFragment.this.view, getActivity().getResources().getString(R.string.apply_discription), Snackbar.LENGTH_LONG)
                                                            .setAction("Action", null).show();
                                                }
                                                dialog.dismiss();
                                            }

                                        }

                                    }

                                    // Reached on every attempt that passed the day check, whether
                                    // or not it succeeded, so the flag never outlives one click.
                                    isWeekDaySelected = false;
                                }
                                else
                                {
                                    if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                                    {
                                        CMSnackbar.make(SettingFragment.this.view, getActivity().getResources().getString(R.string.weekdays_failure), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        AppLogger.d(TAG, "setOnPreferenceChangeListener inside else");

                        Log.d(TAG, "DISABLE APP UNCHECKED");

                        // Switching off sends the stop action right away, then clears the days,
                        // marks the service started and cancels both scheduled alarms.
                        getActivity().sendBroadcast(new Intent("claptofind.alarmboradcast.action.stop"));

                        for(int day=0;day < weekdays.length; day++)
                        {
                            weekdays[day] = 0;
                            Log.d("sins", "disable app" + weekdays[day]);
                        }

                        Utility.setServiceStarted(true);

                        Log.d("sinside", "gadbadsetting");

                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                        alarmManager.cancel(getPendingIntent("claptofind.alarmboradcast.action.start", REQUEST_CODE_START_ALARM));

                        alarmManager.cancel(getPendingIntent("claptofind.alarmboradcast.action.stop", REQUEST_CODE_END_ALARM));



                       String key =  getActivity().getResources().getString(R.string.disable_app_every_key);

                       // Stores the switch's new value under the disable key, the same key Apply
                       // sets to true.
                       boolean value = Boolean.valueOf(String.valueOf(newValue));

                       Utility.setCheckBoxStateToPreferences(getActivity(), key, value);
                    }



                    return true;
                }
            });
        }

        sound = (CheckBoxPreference)this.findPreference(SOUND_CHECKBOX_PREFERENCE);
        if(sound != null)
        {
            // Refused unless vibration or flash is on, so a change to sound is blocked while the
            // other two are both off; a refused change shows a snackbar and returns false so the
            // checkbox keeps its state.
            sound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    if(canSoundCheckboxClicked())
                    {
                        // CheckBoxPreference delivers a Boolean, so the cast holds for this
                        // preference.
                        Boolean value = (Boolean) newValue;

                        Utility.setSoundChoice(getActivity(), value);

                        setUtilityAlertMode();
                    }
                    else
                    {
                        if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                        {
                            CMSnackbar.make(view, getActivity().getResources().getString(R.string.mode_selection_notice), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        return false;
                    }

                    return true;
                }
            });
        }

        flash = (CheckBoxPreference)this.findPreference(FLASH_CHECKBOX_PREFERENCE);
        if(flash != null)
        {
            flash.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // With no flash every change is refused and the checkbox disabled; with flash,
                    // the change goes through only while sound or vibration is on.
                    if(isFlashAvailable)
                    {
                        if(canFlashCheckboxClicked())
                        {
                            Boolean value = (Boolean) newValue;

                            Utility.setFlashChoice(value);

                            setUtilityAlertMode();

                        }
                        else
                        {
                            if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                            {
                                CMSnackbar.make(view, getActivity().getResources().getString(R.string.mode_selection_notice), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                            return false;
                        }
                    }
                    else
                    {
                        isFlash = false;
                        flash.setEnabled(false);
                        setUtilityAlertMode();
                        return false;
                    }

                    return true;
                }
            });
        }

        vibration = (CheckBoxPreference)this.findPreference(VIBRATION_CHECKBOX_PREFERENCE);
        if(vibration != null)
        {
            vibration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Allowed only while flash or sound is on; otherwise the checkbox keeps its
                    // state and a snackbar explains why.
                    if(canVibrationCheckboxClicked())
                    {
                        Boolean value = (Boolean) newValue;

                        Utility.setVibrationChoice(getActivity(), value);

                        setUtilityAlertMode();

                    }
                    else
                    {
                        if(checkViewAndActivity(SettingFragment.this.view, getActivity()))
                        {
                            CMSnackbar.make(view, getActivity().getResources().getString(R.string.mode_selection_notice), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        return false;
                    }

                    return true;
                }
            });
        }

        sensivity = (SettingPrefrence) findPreference(SENSIVITY__PREFERENCE);
        if(sensivity != null)
        {
            sensivity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    // Each click builds a new dialog. Its seek bar shows a 0–100 percentage
                    // unchanged by the transformer, and its save button writes the percentage, the
                    // static field and the derived amplitude.
                    final Dialog dialogClap = new Dialog(getActivity());

                    dialogClap.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialogClap.setContentView(R.layout.sensivitychecklayout);

                        // Looked up in the activity, not the dialog; save writes the new
                        // percentage into it.
                        valueTextView = (TextView) getActivity().findViewById(R.id.sensivityvalue);

                    sensivity.setValueForValueTextView(String.valueOf(Utility.getProgress()));

                    SensitivityHandleView sensitivityHandleView = new SensitivityHandleView(getActivity(), dialogClap);

                    SettingFragment.this.sensivityseekbar = (DiscreteSeekBar) dialogClap.findViewById(R.id.seekbarSensitivity);

                    sensitivityHandleView.refresh();

                    sensivityseekbar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
                        @Override
                        public int transform(int value) {

                            textviewProgress = (TextView) dialogClap.findViewById(R.id.sensivitytext);

                            textviewProgress.setText(value +"%");

                            return value;
                        }
                    });

                    // The stored percentage is applied and the range set to 0..100, matching the
                    // percent scale used by getSelectecAmp.
                    sensivityseekbar.setProgress(Utility.getProgress());

                    sensivityseekbar.setMax(100);

                    textviewCountDownMessage = (TextView) dialogClap.findViewById(R.id.sensDetectCountDown);

                    checkButton = (Button) dialogClap.findViewById(R.id.buttonDetect);

                    saveButton = (Button) dialogClap.findViewById(R.id.buttonSave);

                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {

                            Utility.setProgress(sensivityseekbar.getProgress());

                            sensitivityValue = sensivityseekbar.getProgress();

                            // The amplitude threshold comes from the same progress. Example:
                            // progress 50 gives getValueFromPercent(max amplitude, 50, true).
                            Utility.setTheAmpChoice(getSelectecAmp(sensivityseekbar));

                            SettingFragment.this.valueTextView.setText(Utility.getProgress()+"%");

                            dialogClap.dismiss();

                        }
                    });

                    dialogClap.show();



                    return false;
                }
            });
        }

        // Seeds Utility from the stored booleans each time the view is built. The defaults are
        // false for vibration and true for auto-start, stop-on-music and sound.
        Utility.setVibrationChoice(getActivity(), sharedPreferences.getBoolean(VIBRATION_CHECKBOX_PREFERENCE, false));
        AppLogger.d(TAG, "vibrationcheck" + Utility.getVibrationChoice(getActivity()));
        // Snackbar anchor taken from the activity layout; every snackbar is guarded by
        // checkViewAndActivity in case it is null.
        view = getActivity().findViewById(R.id.main_content);
        boolean autoStart = sharedPreferences.getBoolean(AUTO_START_PREFERENCE, true);
        boolean autoStop = sharedPreferences.getBoolean(STOP_ON_MUSIC_PREFERENCE, true);
        Utility.setAutoStart(getActivity(), autoStart);
        Utility.setAutoStoppedOnMusic(getActivity(), autoStop);
        Utility.setSoundChoice(getActivity(), sharedPreferences.getBoolean(SOUND_CHECKBOX_PREFERENCE, true));
        try {
            isFlashAvailable = FlashHandling.isFlashAvailable(getActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Without a vibrator the choice is forced off and its checkbox disabled, so it cannot
        // block or enable other modes.
        if (!hasVibration())
        {
            Utility.setVibrationChoice(getActivity(), false);
            vibration.setEnabled(false);
        }

        if (!isFlashAvailable) {
            flash.setEnabled(false);
        }

        // With neither vibrator nor flash, sound is forced on and all three checkboxes are
        // disabled, then the alert mode is recomputed as sound only.
        if (hasVibration() == false && isFlashAvailable == false)
        {
            if (checkViewAndActivity(view, getActivity())) {
                CMSnackbar.make(view, getActivity().getResources().getString(R.string.only_sound), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            Utility.setVibrationChoice(getActivity(), false);
            sound.setDefaultValue(true);
            Utility.isSoundOn = true;
            sound.setEnabled(false);
            flash.setEnabled(false);
            vibration.setEnabled(false);
            setUtilityAlertMode();
        }

        // Registers this fragment as a listener on the default preferences; onResume registers it
        // again through the preference screen.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // The superclass builds the list view from the preferences added in onCreate.
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    /**
     * Converts the seek bar's 0–100 progress into an amplitude through Utility.getValueFromPercent
     * against the maximum amplitude.
     */
    public static float getSelectecAmp(DiscreteSeekBar seekBar) {
        return Utility.getValueFromPercent(Utility.getMaxAmplitude(), seekBar.getProgress(), true);
    }


    /**
     * Name first, then refresh, so the refreshed preference shows the new title.
     */
    private void updateAndRefershRingtonePreference()
    {
        updateNameToRingtonePreference();
        refreshNameToRingtonePreference();
    }

    /**
     * value gets the ringtone's title, or the placeholder from getTheName; the default value gets
     * the raw URI string.
     */
    private void updateNameToRingtonePreference()
    {
        if(ringtone != null)
        {
            ringtone.value = getTheName(Utility.getTheSongSelected());
            ringtone.setDefaultValue(Utility.getTheSongSelected());
        }
    }

    private void refreshNameToRingtonePreference()
    {
        if(ringtone != null)
            ringtone.refresh();
    }

    /**
     * With no stored alarm the switch is unchecked and the buttons get their default labels, which
     * Apply's check compares against. Otherwise the labels show the stored start and end times.
     */
    private void setStateForSchedularSwitch()
    {
        AppLogger.d(TAG, "setStateForSchedularSwitch");
        if(!Utility.isAlarmSet(getResources()))
        {
            if(scheduler != null)
            {
                scheduler.setChecked(false);
            }

            AppLogger.d(TAG, "setStateForSchedularSwitch inside if");

            if(startTime != null)
                startTime.setText(getResources().getString(R.string.start_time));
            if(stopTime != null)
                stopTime.setText(getResources().getString(R.string.stop_time));
        }
        else
        {
            AppLogger.d(TAG, "setStateForSchedularSwitch inside else");
            long startTimeMillis = Utility.getStartTime(getActivity());
            if(startTime != null)
                startTime.setText(Utility.convertLongTimeToString(startTimeMillis));
            long endTimeMillis = Utility.getEndTime(getActivity());
            if(stopTime != null)
                stopTime.setText(Utility.convertLongTimeToString(endTimeMillis));
            Calendar now = Calendar.getInstance();
            System.out.println("Current time => " + now.getTime());
        }
    }

    private void refereshUI()
    {
        setStateForSchedularSwitch();
    }

    /**
     * Resyncs the scheduler and ringtone on each return to the foreground; the preference listener
     * registered here is removed in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        refereshUI();


        if(ringtone != null)
            ringtone.setOnPreferenceChangeListener(ringtonePreferenceListener);

        if(getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        updateAndRefershRingtonePreference();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(getPreferenceScreen() != null)
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The four branches cover every sound and vibration combination, so exactly one mode is
     * chosen; the flash choice does not affect the mode here.
     */
    private void setUtilityAlertMode()
    {
        Log.d("sound", "valueOFSound" + Utility.isSoundOn);

        Log.d("sound", "valueOFVibration" + Utility.getVibrationChoice(getActivity()));

        Log.d("sound", "valueOFFlash" + Utility.getFlashChoice());

        if (Utility.getSoundChoice(getActivity()) && Utility.getVibrationChoice(getActivity()))
        {

            Log.d("sound","choice51");
            Utility.setTheAlertModeChoice(Utility.SOUND_AND_VIBRATE);
        }
        else if (!Utility.getSoundChoice(getActivity()) && Utility.getVibrationChoice(getActivity()))
        {

            Log.d("sound","choice34");
            Utility.setTheAlertModeChoice(Utility.VIBRATE_ONLY);
        }
        else if (Utility.getSoundChoice(getActivity()) && !Utility.getVibrationChoice(getActivity()))
        {
            Log.d("sound","choice17");
            Utility.setTheAlertModeChoice(Utility.SOUND_ONLY);
        }
        else if (!Utility.getSoundChoice(getActivity()) && !Utility.getVibrationChoice(getActivity()))
        {
            Log.d("sound","choice61");
            Utility.setTheAlertModeChoice(Utility.NO_SOUND_AND_VIBRATE);
        }


    }

    private boolean hasVibration()
    {
        return Utility.hasVibration(getActivity());
    }

    /**
     * Example: selectTime(15) sets both timevalue and lastAlarmTime to 15; selectTime(7) records 7
     * in lastAlarmTime and leaves timevalue at its previous value, 0 if never set.
     */
    private void selectTime(int lastAlarmTime)
    {
        // only the supported minute steps change the stored value
        if(lastAlarmTime == 5)
        {
            timevalue = 5;
        }
        else if(lastAlarmTime == 10)
        {
            timevalue = 10;
        }
        else if(lastAlarmTime == 15)
        {
            timevalue = 15;
        }
        else if(lastAlarmTime == 20)
        {
            timevalue = 20;
        }
        else if(lastAlarmTime == 25)
        {
            timevalue = 25;
        }

        this.lastAlarmTime = lastAlarmTime;

        Log.d("sound", "last" + this.lastAlarmTime);
    }

    /**
     * Empty, so the registrations in onCreateView and onResume trigger no work through this
     * callback.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }

    /**
     * Requires a RingtonePreference and a String value; anything else makes the casts throw
     * ClassCastException.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        updateRingtoneSummary((RingtonePreference)preference, Uri.parse((String) newValue));
        return true;
    }

    /**
     * A URI that resolves to a ringtone sets its title as the summary, becomes the device's
     * default ringtone and is persisted; one that does not resolve shows "Silent" and changes
     * nothing else.
     */
    private void updateRingtoneSummary(RingtonePreference ringtonePreference, Uri songUri)
    {
        {
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), songUri);

            if(ringtone != null)
            {
                ringtonePreference.setSummary(ringtone.getTitle(getActivity()));
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, songUri);

                ringtonePreference.setDefaultValue(songUri);

                ringtonePreference.setPersistent(true);
            }
            else
            {
                ringtonePreference.setSummary("Silent");
            }
        }

    }

    /**
     * The picker gets the button to label and the calendar to fill; its result arrives later in
     * onTimeSet, not here.
     */
    private void showDialog(Button  buttonHandle, Calendar calendar)
    {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setValues(buttonHandle, calendar);
        timePickerFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
    }

    /**
     * Its fields are plain references set before show(), not Bundle arguments, so only the
     * instance configured through a setter has targets to write to.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
    {

        private Calendar calendar;

        private TextView textViewCalculation;

        private TextView textview;

      /**
       * A Button is a TextView, so the button becomes the label target; textViewCalculation stays
       * null and gets no 24-hour text.
       */
      public void setValues(Button buttonHandle, Calendar calendar)
      {
          this.textview = buttonHandle;
          this.calendar = calendar;
      }

        /**
         * Also sets textViewCalculation, which onTimeSet fills with the 24-hour text.
         */
        public void setValue(TextView textview, TextView textViewCalculation, Calendar calendar)
        {
            this.textview = textview;
            this.calendar = calendar;
            this.textViewCalculation = textViewCalculation;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // A picker restored after its activity was recreated has no text view or calendar to
            // write to, so it is closed and the user picks again.
            if(textview == null)
            {
                dismiss();
            }
        }

        /**
         * The dialog opens at the current time, not at the calendar's time, in 12- or 24-hour mode
         * per the system setting.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar calendar = Calendar.getInstance();
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), R.style.Theme_Dialog, this, hours, minutes, DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Builds a 12-hour label for the button and a 24-hour text for textViewCalculation.
         * Example: 14:05 gives "2:05 PM" and "14:05"; 9:30 gives "09:30 AM" and "09:30". Padding
         * follows the 24-hour hour, so afternoon hours 13–21 get no leading zero.
         */
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute)
        {
            String stringText[] = new String[2];

            int hourOnDial = 0;

            // Hours 13–23 map to 1–11; 0 stays 0 and 12 stays 12, giving "00:MM AM" and "12:MM
            // PM".
            if(hour > 12)
            {
                hourOnDial = hour - 12;
            }
            else
            {
                hourOnDial = hour;
            }

            if(hour < 10)
            {
                stringText[0] = "0" + hourOnDial + ":";
                stringText[1] = "0" + hour + ":";
            }
            else
            {
                stringText[0] = hourOnDial + ":";
                stringText[1] = hour + ":";
            }

            if(minute < 10)
            {
                stringText[0] += "0" + minute;

                stringText[1]+= "0" + minute;
            }
            else
            {
                stringText[0] += minute;

                stringText[1]+= minute;
            }

            // only set when the fragment was configured through setValue
            if(textViewCalculation != null)
            {
                textViewCalculation.setText(stringText[1]);
            }

            // 12 and later are PM, earlier hours AM.
            if(hour >= 12)
            {
                textview.setText(stringText[0] + " PM");
            }
            else
            {
                textview.setText(stringText[0] + " AM");
            }

            // Writes into the caller's calendar, keeping its date; seconds are zeroed while
            // milliseconds keep the value from creation.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
        }
    }

    /**
     * Explicit intent to AlarmBroadCastReceiver with the given action; FLAG_UPDATE_CURRENT reuses
     * a matching PendingIntent, which lets cancel and reschedule find it.
     */
    private PendingIntent getPendingIntent(String action, int requestCode)
    {
        Intent alarmIntent = new Intent(getActivity(), AlarmBroadCastReceiver.class);


        Log.d("sins", "intent");

        alarmIntent.setAction(action);

        return PendingIntent.getBroadcast(getActivity(), requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void getStateOfViewFromPreferences()
    {
        weekdays = Utility.getWeekDaysForAlarm(getActivity());

        Log.d("getting", weekdays.toString());
    }

    /**
     * Zero-padded 24-hour "HH:mm" text of the calendar; 9:05 gives "09:05", 14:30 gives "14:30".
     */
    private String getTimeAsString(Calendar calendar)
    {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return getTime(hour, minute);

    }

    private String getTime(int hour, int minutes)
    {
        String timeText = "";

        if(hour < 10)
        {
            timeText = "0" + hour + ":";
        }
        else
        {
            timeText = hour + ":";
        }

        if(minutes < 10)
        {
            timeText += "0" + minutes;
        }
        else
        {
            timeText += minutes;
        }

        return timeText;
    }

    /**
     * Loads the stored days and rebuilds both calendars from the stored start and stop millis, so
     * Apply has calendars before any time is picked.
     */
    private void getButtonStatus()
    {
        weekdays = Utility.getWeekDaysForAlarm(getActivity());

        long time = Utility.getTimeFromPreferences(getActivity(), getActivity().getResources().getString(R.string.start_time_key));
        startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(time);

        time = Utility.getTimeFromPreferences(getActivity(), getActivity().getResources().getString(R.string.stop_time_key));
        stopCalendar = Calendar.getInstance();
        stopCalendar.setTimeInMillis(time);
    }




    /**
     * A null or unresolvable URI gives the placeholder "NO--RINGTONE--SET"; otherwise the
     * ringtone's title.
     */
    private String getTheName(String rawSongUri)
    {
        if(rawSongUri != null)
        {
            Uri songUri = Uri.parse(rawSongUri);

            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), songUri);

            if(ringtone != null)
            {
                return ringtone.getTitle(getActivity());
            }
        }

        return "NO--RINGTONE--SET";
    }

    /**
     * Registered in onStart and removed in onStop; the two calls must stay paired.
     */
    private void registerAlarmBroadcast()
    {
        IntentFilter intentFilter = new IntentFilter(UPDATE_UI_ACTION);

        getActivity().registerReceiver(alarmBroadCastReceiver, intentFilter);
    }

    private void unRegisterAlarmBroadcast()
    {
        getActivity().unregisterReceiver(alarmBroadCastReceiver);
    }

    /**
     * False only when both vibration and flash are off. Example: sound on, vibration and flash off
     * means unchecking sound is refused.
     */
    public boolean canSoundCheckboxClicked()
    {
        if(!Utility.getVibrationChoice(getActivity()) && !Utility.getFlashChoice())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * False only when both vibration and sound are off, so flash cannot change then.
     */
    public boolean canFlashCheckboxClicked()
    {

        if(!Utility.getVibrationChoice(getActivity()) && !Utility.getSoundChoice(getActivity()))
        {
            Log.d("checkbox", String.valueOf(Utility.getSoundChoice(getActivity())));
            return false;
        }
        else {
            Log.d("checkbox", String.valueOf(Utility.getSoundChoice(getActivity())));
            return true;
        }
    }

    /**
     * False only when both flash and sound are off, so vibration cannot change then.
     */
    public boolean canVibrationCheckboxClicked()
    {

        if(!Utility.getFlashChoice() && !Utility.getSoundChoice(getActivity()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * True only when both are non-null; every snackbar call checks this first because the anchor
     * view comes from a findViewById lookup.
     */
    private boolean checkViewAndActivity(View view, Context activity)
    {
        if(view != null && activity != null)
        {
            return true;
        }

        return false;
    }

}
