/*
 * Checks how ringer-mode broadcasts drive clap detection through the job scheduler. With the
 * auto-start setting on, vibrate or silent leaves exactly one pending job, id 0, aimed at
 * ClapMonitorService, and normal mode removes it. With the setting off, ringer changes neither add
 * a job nor remove one started by hand. Every step goes through ringerMode, which sets the ringer,
 * broadcasts the change and drains the main looper, and then jobs, which reads the scheduler's
 * pending list.
 */
package com.lorlavan.claptolight;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnableServiceOnSilentModeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Utility.initializeSharedPreference(app);
    }

    @Test
    public void withTheSettingOnSilentOrVibrateStartDetectionOnceAndNormalStopsIt() {
        Utility.setAutoStart(app, true);
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(1, jobs().size());
        assertEquals(0, jobs().get(0).getId());
        assertEquals(ClapMonitorService.class.getName(), jobs().get(0).getService().getClassName());
        // Going from vibrate to silent must not add a second job, so the count stays at 1.
        ringerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals(1, jobs().size());
        ringerMode(AudioManager.RINGER_MODE_NORMAL);
        assertTrue(jobs().isEmpty());
    }

    @Test
    public void withTheSettingOffRingerChangesLeaveDetectionAlone() {
        Utility.setAutoStart(app, false);
        ringerMode(AudioManager.RINGER_MODE_SILENT);
        ringerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(jobs().isEmpty());
        // A job started by hand here must survive the switch to normal mode, because the setting
        // is off.
        Utility.setServiceStarted(true);
        Utility.startService(app);
        ringerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(1, jobs().size());
    }

    private void ringerMode(int mode) {
        app.getSystemService(AudioManager.class).setRingerMode(mode);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        // Idling the main looper lets the receiver handle the broadcast before the test reads the
        // pending jobs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<JobInfo> jobs() {
        return app.getSystemService(JobScheduler.class).getAllPendingJobs();
    }
}
