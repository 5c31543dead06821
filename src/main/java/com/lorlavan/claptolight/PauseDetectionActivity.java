/*
 * Screen for choosing weekdays and a daily start and stop time, then scheduling repeating alarms
 * that are delivered to AlarmBroadCastReceiver. onCreate loads saved weekday flags into
 * mWeekDayEnum, which is handed to WeekDayAdapter and updated through onWeekDayCheckedPosition.
 * setSelectedTiming restores saved times into the labels and both Calendars. Each time row opens a
 * TimePickerFragment that writes into the given TextViews and Calendar. apply validates the
 * choice, saves everything to preferences, cancels the previous alarms and sets new daily ones.
 */
package com.lorlavan.claptolight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CMSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.claptolight.adapters.WeekDayAdapter;
import com.lorlavan.claptolight.broadcastreceivers.AlarmBroadCastReceiver;
import com.lorlavan.claptolight.fragments.navigation.SettingFragment;
import com.logger.log.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PauseDetectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Lists the weekday names from R.array.days with one checkable row per day.
     */
    RecyclerView mWeekDayList;
    private WeekDayAdapter mWeekDayAdapter;

    RelativeLayout mStartTimeParent;
    RelativeLayout mEndTimeParent;

    /**
     * mStartTime and mEndTime show the display text, which apply saves for setSelectedTiming to
     * show later.
     */
    TextView mStartTime;
    TextView mEndTime;
    TextView mApplyButton;
    /**
     * These hold the hour:minute text that apply compares and setSelectedTiming parses; "---" or
     * the start_time and stop_time strings mean nothing has been chosen yet.
     */
    TextView mStartTimeCalculation;
    TextView mEndTimeCalculation;


    /**
     * Start from now, then get the picked or saved hour and minute; their millis become the first
     * trigger times for the alarms.
     */
    Calendar mStartCalender;
    Calendar mEndCalender;

    /**
     * One slot per weekday, 1 for selected and 0 for not; it is replaced in onCreate by the stored
     * array.
     */
    private int[] mWeekDayEnum = new int[7];

    /**
     * Separate request codes keep the start and stop PendingIntents distinct, so each alarm can be
     * cancelled and set on its own.
     */
    private static final int REQUEST_CODE_START_ALARM = 1000;
    private static final int REQUEST_CODE_END_ALARM = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause_detection);

        mWeekDayList = findViewById(R.id.weekdaysList);

        mStartTimeParent = findViewById(R.id.startTimeParent);
        mEndTimeParent = findViewById(R.id.endTimeParent);

        mStartTime = findViewById(R.id.startTime);
        mEndTime = findViewById(R.id.endTime);
        mApplyButton = findViewById(R.id.applyButton);
        mStartTimeCalculation = findViewById(R.id.startTimeForCalculation);
        mEndTimeCalculation = findViewById(R.id.endTimeForCalculation);


        mStartTimeParent.setOnClickListener(this);
        mEndTimeParent.setOnClickListener(this);
        mApplyButton.setOnClickListener(this);

        // Must be loaded before setAdapter, which passes this array to the adapter.
        mWeekDayEnum = Utility.getWeekDaysForAlarm(this);
        mStartCalender = Calendar.getInstance();
        mEndCalender = Calendar.getInstance();

        setAdapter();

        // Only the first two words of the title are used, the first one bold: "A B C" becomes
        // "<b>A</b> B". The string needs at least one space or values[1] throws.
        String s = getString(R.string.pause_detection);
        final String[] values = s.split(" ");
        String text = "<b>" + values[0] + "</b> " + values[1];

        View toolBarLayout = findViewById(R.id.topBar);
        final TextView title = toolBarLayout.findViewById(R.id.topBarText);
        ImageView goBack = toolBarLayout.findViewById(R.id.goBack);
        goBack.setOnClickListener(this);

        // The flag-taking fromHtml overload exists from Android N; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            title.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            title.setText(Html.fromHtml(text));
        }

        // Runs after the Calendars are created, since it writes into them.
        setSelectedTiming();
    }

    private void setAdapter() {


        List<String> daysList = Arrays.asList(getResources().getStringArray(R.array.days));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWeekDayList.setLayoutManager(linearLayoutManager);
        mWeekDayAdapter = new WeekDayAdapter(this, daysList, mWeekDayEnum);
        mWeekDayList.setAdapter(mWeekDayAdapter);
    }

    /**
     * The picker receives both labels and the Calendar, and fills them when a time is chosen.
     */
    void showDialogForTextView(TextView time, TextView timeForCalculation, Calendar calendar) {
        DialogFragment newFragment = new SettingFragment.TimePickerFragment();
        ((SettingFragment.TimePickerFragment) newFragment).setValue(time, timeForCalculation, calendar);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Formats the Calendar's 24-hour hour and minute through getTime.
     */
    private String getTimeAsString(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        return getTime(hour, minutes);
    }

    /**
     * Zero-pads both parts: hour 7, minute 5 gives "07:05"; hour 14, minute 30 gives "14:30".
     */
    private String getTime(int hour, int minute) {
        String time = "";
        if (hour < 10)
            time = "0" + hour + ":";
        else
            time = hour + ":";

        if (minute < 10)
            time += "0" + minute;
        else
            time += minute;

        return time;
    }


    /**
     * The same class, action and request code give a matching PendingIntent, which lets apply
     * cancel an alarm set on an earlier apply.
     */
    private PendingIntent getPendingIntent(String action, int requestCode) {
        Intent intent = new Intent(this, AlarmBroadCastReceiver.class);
        Log.d("sins", "intent");
        intent.setAction(action);
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Returns true at the first slot equal to 1; all seven at 0 gives false, and apply then
     * refuses to save.
     */
    private boolean isAtLeastOneDaySelected() {
        for (int i = 0; i < 7; i++) {
            if (mWeekDayEnum[i] == 1)
                return true;
        }
        return false;
    }

    /**
     * The saved hour:minute strings are written to the hidden labels and Calendars, and the saved
     * display strings to the visible ones.
     */
    private void setSelectedTiming() {
        String startTime = Utility.getStartTimeInString(this);
        String endTime = Utility.getEndTimeInString(this);

        String startTimeInUI = Utility.getStartTimeForUI(this);
        String endTimeInUI = Utility.getEndTimeForUI(this);

        if (startTime != "") {
            mStartTime.setText(startTimeInUI);
            mStartTimeCalculation.setText(startTime);

            // Example: a saved "08:30" sets the Calendar to hour 8, minute 30.
            String[] time = startTime.split(":");
            mStartCalender.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            mStartCalender.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        }

        if (endTime != "") {
            mEndTime.setText(endTimeInUI);
            mEndTimeCalculation.setText(endTime);

            String[] time = endTime.split(":");
            mEndCalender.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
            mEndCalender.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        }
    }

    private void handleSchedular() {

    }

    /**
     * Checks run in a set order and each failure shows a snackbar and returns: no weekday, a "---"
     * placeholder, an unchanged default label, equal times, then the findDurationDiff test.
     */
    private void apply() {

        if (!isAtLeastOneDaySelected()) {
            CMSnackbar.make(mStartTimeCalculation, getResources().getString(R.string.weekdays_failure), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        if (mStartTimeCalculation.getText().toString().equals("---") || mEndTimeCalculation.getText().toString().equals("---")) {
            CMSnackbar.make(mStartTimeCalculation, getResources().getString(R.string.start_or_stop_time_select_msg_text), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        boolean startOrStopNotSelected = mStartTimeCalculation.getText().toString().equals(getResources().getString(R.string.start_time)) ||
                mEndTimeCalculation.getText().toString().equals(getResources().getString(R.string.stop_time));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a", Locale.getDefault());

        boolean startAndStopEqual = mStartTimeCalculation.getText().toString().equals(mEndTimeCalculation.getText().toString());

        // Short-circuit evaluation calls Utility.findDurationDiff only when both times are chosen
        // and differ; a true result is rejected with the stop_less_start message.
        boolean startTimeGreaterThanEndTime = !startOrStopNotSelected && !startAndStopEqual && Utility.findDurationDiff(mStartTimeCalculation.getText().toString(),
                mEndTimeCalculation.getText().toString());


        if (startOrStopNotSelected) {
            CMSnackbar.make(mStartTimeCalculation, getResources().getString(R.string.start_or_stop_time_select_msg_text), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }
        if (startAndStopEqual) {
            CMSnackbar.make(mStartTimeCalculation, getResources().getString(R.string.time_cannot_be_same), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }
        if (startTimeGreaterThanEndTime) {
            CMSnackbar.make(mStartTimeCalculation, getResources().getString(R.string.stop_less_start), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }

        Resources res = getResources();
        // Each time is stored twice: as Calendar millis and as a zero-padded hour:minute string.
        Utility.addTimeToPreferences(this, res.getString(R.string.start_time_key), mStartCalender.getTimeInMillis(),
                res.getString(R.string.start_time_hour_minute_key), getTimeAsString(mStartCalender));
        Utility.addTimeToPreferences(this, res.getString(R.string.stop_time_key), mEndCalender.getTimeInMillis(),
                res.getString(R.string.stop_time_hour_minute_key), getTimeAsString(mEndCalender));
        Utility.addWeekDaysToPreferences(mWeekDayEnum);
        // Turns the pause schedule on in preferences.
        Utility.setPauseSchedular(this, true);

        // The display labels are saved separately so setSelectedTiming can show them again later.
        Utility.addStartTimeInPreferecesForUI(this, mStartTime.getText().toString());
        Utility.addEndTimeInPreferencesForUI(this, mEndTime.getText().toString());


        AlarmManager alarm_mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Earlier alarms are cancelled first, so applying again does not leave the old times
        // scheduled.
        alarm_mgr.cancel(getPendingIntent("claptofind.alarmboradcast.action.start", REQUEST_CODE_START_ALARM));
        alarm_mgr.cancel(getPendingIntent("claptofind.alarmboradcast.action.stop", REQUEST_CODE_END_ALARM));
        // When shouldServiceStart is false, the start action is broadcast immediately rather than
        // scheduled; the stop alarm below is set in both cases.
        if (!Utility.shouldServiceStart(this)) {
            Intent intent = new Intent("claptofind.alarmboradcast.action.start");
            sendBroadcast(intent);
        } else {
            // Daily inexact alarm that wakes the device; if the start time has already passed
            // today, AlarmManager delivers the first one right away.
            alarm_mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, mStartCalender.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, getPendingIntent("claptofind.alarmboradcast.action.start", REQUEST_CODE_START_ALARM));
        }
        alarm_mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, mEndCalender.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, getPendingIntent("claptofind.alarmboradcast.action.stop", REQUEST_CODE_END_ALARM));

        // Also marks the disable_app_every checkbox as checked in preferences.
        Utility.setCheckBoxStateToPreferences(this, getResources().getString(R.string.disable_app_every_key), true);

        CMSnackbar.make(mStartTimeCalculation, getResources().getString(R.string.apply_discription), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTimeParent:
                showDialogForTextView(mStartTime, mStartTimeCalculation, mStartCalender);
                break;

            case R.id.endTimeParent:
                showDialogForTextView(mEndTime, mEndTimeCalculation, mEndCalender);
                break;

            case R.id.applyButton:
                apply();
                break;

            case R.id.goBack:
                finish();
                break;
        }
    }


    /**
     * Called for a row's checkbox; pos indexes mWeekDayEnum, so it has to be in the range 0 to 6.
     */
    public void onWeekDayCheckedPosition(int pos, boolean checked) {
        if (checked)
            mWeekDayEnum[pos] = 1;
        else
            mWeekDayEnum[pos] = 0;
    }
}
