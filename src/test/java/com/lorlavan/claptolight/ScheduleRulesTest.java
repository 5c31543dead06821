/*
 * Tests the schedule rules in Utility with the default zone shifted so the local clock reads
 * 12:00. The rules covered are shouldServiceStart with a stored window and chosen weekdays,
 * findDurationDiff's midnight rule, and the weekday array's round trip through preferences.
 * setLocalNoon is also used by PauseDetectionActivityTest, and tearDown puts back the zone it
 * replaced.
 */
package com.lorlavan.claptolight;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    /** Puts the device in a zone where it is now 12:00, so the windows below hold at any hour. */
    @Before
    public void setUp() {
        Utility.initializeSharedPreference(app);
        zone = setLocalNoon();
    }

    /** Sets a default zone where it is now 12:00 and returns the one it replaces. */
    static TimeZone setLocalNoon() {
        TimeZone zone = TimeZone.getDefault();
        long day = 24 * 3600_000L;
        // The offset is half a day minus the time already gone since UTC midnight, so UTC plus the
        // offset lands on noon; at 03:00 UTC it is 12h minus 3h, or +9h. The value stays within
        // plus or minus half a day in milliseconds, so the int cast holds.
        TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - System.currentTimeMillis() % day), "noon"));
        return zone;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void pauseScheduleStopsDetectionOnlyInsideItsWindowOnAChosenDay() {
        // The 11 to 13 window is stored with yesterday's date, so only its time of day can place
        // noon inside it.
        storeWindowSetYesterday(11, 13);
        // With the pause setting still off, the service should start even inside the window.
        assertTrue(Utility.shouldServiceStart(app));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        int[] days = new int[7];
        days[(today + 1) % 7] = 1;
        Utility.addWeekDaysToPreferences(days);
        Utility.setPauseSchedular(app, true);
        // With pause on but only tomorrow chosen, noon today still allows detection.
        assertTrue(Utility.shouldServiceStart(app));
        days[today] = 1;
        Utility.addWeekDaysToPreferences(days);
        // Adding today puts noon inside an active window, so detection must stop.
        assertFalse(Utility.shouldServiceStart(app));
        // shouldserviceStart takes the window as text; 13:00 to 14:00 and 9:00 to 11:59 both leave
        // out noon, so starting is allowed.
        assertTrue(Utility.shouldserviceStart("13:00", "14:00", app));
        assertTrue(Utility.shouldserviceStart("9:00", "11:59", app));
    }

    private void storeWindowSetYesterday(int startHour, int stopHour) {
        Calendar time = Calendar.getInstance();
        // Minutes and seconds keep their current values, which still puts 12:00 between the stored
        // 11 and 13 o'clock times.
        time.add(Calendar.DAY_OF_MONTH, -1);
        time.set(Calendar.HOUR_OF_DAY, startHour);
        Utility.addTimeToPreferences(app, app.getString(R.string.start_time_key), time.getTimeInMillis(), "s", "");
        time.set(Calendar.HOUR_OF_DAY, stopHour);
        Utility.addTimeToPreferences(app, app.getString(R.string.stop_time_key), time.getTimeInMillis(), "e", "");
    }

    @Test
    public void stopBeforeStartMeansTheWindowCrossesMidnight() {
        assertFalse(Utility.findDurationDiff("09:00", "17:30"));
        // A stop earlier than the start, as in 22:00 to 06:00, is read as crossing midnight and
        // returns true.
        assertTrue(Utility.findDurationDiff("22:00", "06:00"));
        // Even one minute earlier counts, and single-digit hours are accepted.
        assertTrue(Utility.findDurationDiff("9:05", "9:04"));
    }

    @Test
    public void weekDaysRoundTripThroughTheirStoredString() {
        // With nothing stored, isAlarmSet is false and the array reads as all zeros.
        assertFalse(Utility.isAlarmSet(app.getResources()));
        assertArrayEquals(new int[7], Utility.getWeekDaysForAlarm(app));
        int[] workdays = {0, 1, 1, 1, 1, 1, 0};
        Utility.addWeekDaysToPreferences(workdays);
        assertArrayEquals(workdays, Utility.getWeekDaysForAlarm(app));
        assertTrue(Utility.isAlarmSet(app.getResources()));
        // Storing all zeros turns isAlarmSet back off.
        Utility.addWeekDaysToPreferences(new int[7]);
        assertFalse(Utility.isAlarmSet(app.getResources()));
    }
}
