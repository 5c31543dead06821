/*
 * Drives the pause-schedule screen. The test chooses weekdays in a list, picks start and stop
 * times through TimePickerDialogs, presses apply and reads the snackbar. Apply refuses a schedule
 * with no day, a missing time, equal times, or a stop before the start. A valid schedule is stored
 * in preferences and arms two daily RTC_WAKEUP alarms to AlarmBroadCastReceiver, request code 1000
 * for start and 1001 for stop. Weekday indexes run from 0 to 6, which is Calendar's DAY_OF_WEEK
 * minus one.
 */
package com.lorlavan.claptolight;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavan.claptolight.broadcastreceivers.AlarmBroadCastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PauseDetectionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Calendar counts Sunday as 1, so subtracting one gives the 0-based index the weekday list and
     * the stored array use; for example Monday, 2, becomes 1.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    private PauseDetectionActivity activity;

    @Before
    public void setUp() {
        Utility.initializeSharedPreference(app);
        // Each test gets a fresh screen, and tests that need it recreated or rebuilt under another
        // zone build their own.
        activity = Robolectric.buildActivity(PauseDetectionActivity.class).setup().get();
    }

    @Test
    public void applyRefusesAnIncompleteSchedule() {
        assertEquals(activity.getString(R.string.weekdays_failure), apply());
        chooseDay(today);
        assertEquals(activity.getString(R.string.start_or_stop_time_select_msg_text), apply());
        setTime(R.id.startTimeParent, 9, 0);
        setTime(R.id.endTimeParent, 9, 0);
        assertEquals(activity.getString(R.string.time_cannot_be_same), apply());
        // A stop at 8:00 before a start at 9:00 brings the stop-before-start message instead of
        // being taken as crossing midnight.
        setTime(R.id.endTimeParent, 8, 0);
        assertEquals(activity.getString(R.string.stop_less_start), apply());
        // After each refusal, the schedule is still not configured and no alarm is armed.
        assertFalse(Utility.isPauseSchedularConfigured(activity));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void applyStoresTheScheduleAndArmsDailyStartAndStopAlarms() {
        // Tomorrow's index wraps Saturday, 6, to Sunday, 0, so the stored array has its single 1
        // away from today.
        int day = (today + 1) % 7;
        chooseDay(day);
        setTime(R.id.startTimeParent, 9, 5);
        setTime(R.id.endTimeParent, 17, 30);
        // The row shows a 12-hour clock with AM or PM, while preferences keep 24-hour text, as the
        // checks below compare.
        assertEquals("09:05 AM", SettingActivityTest.text(activity, R.id.startTime));
        assertEquals(activity.getString(R.string.apply_discription), apply());

        assertTrue(Utility.isPauseSchedularConfigured(activity));
        assertEquals("09:05", Utility.convertLongTimeToString(Utility.getStartTime(activity)));
        assertEquals("17:30", Utility.getEndTimeInString(activity));
        assertEquals("09:05 AM", Utility.getStartTimeForUI(activity));
        int[] days = new int[7];
        days[day] = 1;
        assertArrayEquals(days, Utility.getWeekDaysForAlarm(activity));

        List<String> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmBroadCastReceiver.class.getName(), intent.getComponent().getClassName());
            // Each alarm is reduced to "requestCode action HH:mm" so the pair can be compared as
            // strings, whatever order the shadow lists them in.
            armed.add(shadowOf(alarm.operation).getRequestCode() + " " + intent.getAction() + " "
                    + Utility.convertLongTimeToString(alarm.getTriggerAtMs()));
        }
        // Natural string order puts 1000 before 1001, which matches the expected list.
        armed.sort(null);
        assertEquals(List.of("1000 " + AlarmBroadCastReceiver.ALARM_ACTION_START + " 09:05",
                "1001 " + AlarmBroadCastReceiver.ALARM_ACTION_STOP + " 17:30"), armed);
    }

    @Test
    public void applyingAgainInsideTheWindowDropsTheArmedStartAlarm() {
        // The zone is shifted so it is now 12:00. A 14:00 to 15:00 window today still lies ahead,
        // and moving the start to 11:00 puts noon inside it.
        TimeZone zone = ScheduleRulesTest.setLocalNoon();
        try {
            // The screen is built again under the noon zone.
            activity = Robolectric.buildActivity(PauseDetectionActivity.class).setup().get();
            // Today's index is read again because changing the zone can change the local date.
            chooseDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
            setTime(R.id.startTimeParent, 14, 0);
            setTime(R.id.endTimeParent, 15, 0);
            apply();
            // Both alarms are armed the first time, since 14:00 is still ahead.
            assertEquals(2, alarms().getScheduledAlarms().size());
            setTime(R.id.startTimeParent, 11, 0);
            apply();
            List<String> armed = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
                armed.add(shadowOf(alarm.operation).getSavedIntent().getAction());
            // After the second apply, only the stop alarm remains, because the window has already
            // begun.
            assertEquals(List.of(AlarmBroadCastReceiver.ALARM_ACTION_STOP), armed);
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRowReboundForAnotherDayReportsNoToggle() {
        chooseDay(today);
        RecyclerView list = activity.findViewById(R.id.weekdaysList);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder shown for today is rebound to tomorrow's position. The toggle stored for
        // today must not change, so mWeekDayEnum still holds 1 at today.
        adapter.bindViewHolder(list.findViewHolderForAdapterPosition(today), (today + 1) % 7);
        int[] days = ReflectionHelpers.getField(activity, "mWeekDayEnum");
        assertEquals(1, days[today]);
    }

    @Test
    public void aPickerOpenWhenTheScreenTurnsIsClosedAndPickingAgainWorks() {
        ActivityController<PauseDetectionActivity> controller =
                Robolectric.buildActivity(PauseDetectionActivity.class).setup();
        controller.get().findViewById(R.id.startTimeParent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate rebuilds the screen while the picker is open. After idling, the old dialog must
        // be closed and a new picker must still set the time.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        setTime(R.id.startTimeParent, 9, 5);
        assertEquals("09:05 AM", SettingActivityTest.text(activity, R.id.startTime));
    }

    @Test
    public void alarmReceiverTellsTheServiceOnChosenWeekdaysOnly() {
        int[] days = new int[7];
        days[today] = 1;
        Utility.addWeekDaysToPreferences(days);
        // With today chosen, each alarm action makes the receiver send one broadcast, the on
        // action for start and the off action for stop.
        assertEquals(List.of("clapmonitoring.alarm.receiver.on"), alarmFires(AlarmBroadCastReceiver.ALARM_ACTION_START));
        assertEquals(List.of("clapmonitoring.alarm.receiver.off"), alarmFires(AlarmBroadCastReceiver.ALARM_ACTION_STOP));

        days[today] = 0;
        days[(today + 1) % 7] = 1;
        Utility.addWeekDaysToPreferences(days);
        // With only tomorrow chosen, the receiver sends nothing for either action.
        assertEquals(List.of(), alarmFires(AlarmBroadCastReceiver.ALARM_ACTION_START));
        assertEquals(List.of(), alarmFires(AlarmBroadCastReceiver.ALARM_ACTION_STOP));
    }

    /** Sends the alarm's broadcast to the manifest receiver; returns the actions it sent on. */
    private List<String> alarmFires(String action) {
        // Clearing first means the list holds only what this one delivery sends.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(action).setClass(app, AlarmBroadCastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        // The alarm's own intent is recorded too, so it is filtered out by its action.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (!intent.getAction().equals(action))
                sent.add(intent.getAction());
        return sent;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private void chooseDay(int day) {
        RecyclerView list = activity.findViewById(R.id.weekdaysList);
        // Scrolling first makes the row laid out, so findViewHolderForAdapterPosition can return
        // its holder.
        list.scrollToPosition(day);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.switchButton).performClick();
    }

    private void setTime(int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's value is set directly, and its positive button then hands it to the
        // screen's listener.
        picker.updateTime(hour, minute);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String apply() {
        activity.findViewById(R.id.applyButton).performClick();
        // The snackbar text carries either the refusal reason or the success message.
        return SettingActivityTest.snackbar(activity);
    }
}
