/*
 * Runs detection end to end under Robolectric. reset clears shared state, and startJob schedules
 * detection the way the app does and then runs the job service by hand. screenOff and clap feed in
 * broadcasts and scripted microphone amplitudes, and the tests then check sound, volume,
 * vibration, torch, notifications and receivers. DetectionRulesTest shares these static helpers.
 * Each test depends on reset in setUp and stopRecording in tearDown, because the SoundMeter and
 * the screen receiver are static singletons that would otherwise carry over between tests.
 */
package com.lorlavan.claptolight;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.lorlavan.claptolight.ScreenOnOffBroadCast.ScreenOnOffBroadCast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** Detection as the host runs it: the scheduled job, screen off, the microphone, the alert. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedMediaRecorderShadow.class)
public class ClapDetectionTest {

    /**
     * An amplitude that counts as a clap at the sensitivity of 4 set in reset; DetectionRulesTest
     * shows that 16200 does not.
     */
    static final int CLAP = 27000;
    /**
     * Eleven samples read 20 ms apart put the claps at 0, 100 and 200 ms, three sharp rises inside
     * one 600 ms window, each followed by silence.
     */
    static final Integer[] THREE_CLAPS = {CLAP, 0, 0, 0, 0, CLAP, 0, 0, 0, 0, CLAP};
    /**
     * Kept static so that a test can pass the same parameters startJob built to onStopJob.
     */
    static JobParameters jobParams;

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = reset();
        notifications = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        // Pauses the shared SoundMeter so its reading does not run on into the next test.
        stopRecording();
    }

    /** Clears the statics kept between tests; the phone has a camera, its ringtone and a sensitivity of 4. */
    static Application reset() {
        Application app = RuntimeEnvironment.getApplication();
        ScriptedMediaRecorderShadow.reset(0);
        // The SoundMeter and screen receiver singletons are dropped so that each test builds new
        // ones against its own application.
        ReflectionHelpers.setStaticField(SoundMeter.class, "sharedInstance", null);
        ReflectionHelpers.setStaticField(SoundMeter.class, "isSoundMeterOn", false);
        ReflectionHelpers.setStaticField(ScreenOnOffBroadCast.class, "myInstance", null);
        MainActivity.instance = null;
        Utility.canShowLockActivity = true;
        Utility.isReadyToFlashDetect = true;
        Utility.initializeSharedPreference(app);
        Utility.setTheAmpChoice(4f);
        // Camera "0" gives the torch a camera to switch, and the torch assertions read its mode by
        // that id.
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The selected song needs media info or the shadow player cannot prepare it; 30000 is its
        // duration in ms and 0 its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(Utility.getTheSongSelected())),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        return app;
    }

    static void stopRecording() {
        SoundMeter meter = ReflectionHelpers.getStaticField(SoundMeter.class, "sharedInstance");
        if (meter != null)
            meter.pauseRecording();
    }

    /** Switches detection on as MainActivity does; the host runs the scheduled job. */
    static ClapMonitorService startJob(Application app) {
        Utility.setService(app, true);
        Utility.startService(app);
        // startService is expected to have scheduled job id 0, and that job's extras and clip data
        // are copied into the parameters.
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(0);
        // JobParameters has no public constructor, so it is built by reflection; the argument list
        // must match the constructor of the SDK level that Robolectric runs.
        jobParams = ReflectionHelpers.callConstructor(JobParameters.class, from(IBinder.class, null),
                from(String.class, null), from(int.class, job.getId()),
                from(PersistableBundle.class, job.getExtras()), from(Bundle.class, job.getTransientExtras()),
                from(ClipData.class, job.getClipData()), from(int.class, job.getClipGrantFlags()),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(Uri[].class, null), from(String[].class, null), from(Network.class, null));
        // Robolectric creates the service, not the scheduler, so the test calls onStartJob itself;
        // true means the job keeps running after the call returns.
        ClapMonitorService service = Robolectric.buildService(ClapMonitorService.class).create().get();
        assertTrue(service.onStartJob(jobParams));
        return service;
    }

    static void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void screenOff(Application app) {
        // The tests use screen off to start measuring; aCallPausesRecordingUntilItEnds asserts
        // that measuring is on right after it.
        broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /** Plays amplitudes into the microphone; SoundMeter reads one every 20 ms. */
    static void clap(Integer... amplitudes) throws InterruptedException {
        ScriptedMediaRecorderShadow.play(amplitudes);
        // Waits at most 200 × 10 ms = 2 s and stops once the script is used up. It idles the main
        // looper on each pass so that callbacks the meter posts get to run.
        for (int i = 0; i < 200 && !ScriptedMediaRecorderShadow.SCRIPT.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void threeClapsRingVibrateFlashAndPostTheAlert() throws Exception {
        Utility.setVibrationChoice(app, true);
        // The alert volume is 9 and the music volume is 4, so reading 9 afterwards proves the
        // alert raised the stream.
        Utility.setTheVolChoiceApp(9);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        ClapMonitorService service = startJob(app);
        screenOff(app);
        clap(THREE_CLAPS);

        // The player the meter created for the alert must be both playing and looping.
        MediaPlayer player = service.soundMeterInstance.mediaPlayerInstance;
        assertTrue(player.isPlaying() && player.isLooping());
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        // Notification 10002 is the alert, and it must carry a full-screen intent.
        assertNotNull(shadowOf(notifications).getNotification(10002).fullScreenIntent);
    }

    @Test
    public void noReactionInsideThePauseWindow() throws Exception {
        // local noon, so now +- 1 h stays inside today
        TimeZone zone = ScheduleRulesTest.setLocalNoon();
        try {
            // The pause window runs from one hour before now to one hour after, with all seven
            // weekdays enabled.
            long now = System.currentTimeMillis();
            Utility.setPauseSchedular(app, true);
            Utility.addWeekDaysToPreferences(new int[]{1, 1, 1, 1, 1, 1, 1});
            Utility.addTimeToPreferences(app, app.getString(R.string.start_time_key), now - 3600000, "s", "");
            Utility.addTimeToPreferences(app, app.getString(R.string.stop_time_key), now + 3600000, "e", "");
            ClapMonitorService service = startJob(app);
            screenOff(app);
            clap(THREE_CLAPS);

            // The claps are still counted, but inside the window no player is created and no alert
            // notification is posted.
            assertEquals(3, service.soundMeterInstance.countOfClaps);
            assertNull(service.soundMeterInstance.mediaPlayerInstance);
            assertNull(shadowOf(notifications).getNotification(10002));
        } finally {
            // The default time zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCallPausesRecordingUntilItEnds() {
        startJob(app);
        screenOff(app);
        assertTrue(SoundMeter.isMeasuring());
        // The same intent is reused, and each putExtra replaces the state extra.
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(app, call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // A screen-off during a ringing call must not resume measuring.
        screenOff(app);
        assertFalse(SoundMeter.isMeasuring());
        broadcast(app, call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // Once the call is idle, screen off starts measuring again.
        screenOff(app);
        assertTrue(SoundMeter.isMeasuring());
    }

    @Test
    public void aMicThatFailsIsToldAndTheNextStartSetsUpAgain() {
        SoundMeter meter = SoundMeter.getInstance(app);
        // Each pair names the recorder call that is made to fail and the toast text expected for
        // that failure.
        String[][] failures = {{"setAudioSource", app.getString(R.string.mic_bind_text)},
                {"start", app.getString(R.string.mic_already_used_txt)}};
        for (String[] failure : failures) {
            ScriptedMediaRecorderShadow.failing = failure[0];
            // The first start fails and shows the toast; the next start must measure again.
            meter.startRecording();
            assertFalse(failure[0], SoundMeter.isMeasuring());
            assertEquals(failure[1], ShadowToast.getTextOfLatestToast());
            meter.startRecording();
            assertTrue(failure[0], SoundMeter.isMeasuring());
            // Paused so that the next pair starts from a stopped meter.
            meter.pauseRecording();
        }
    }

    @Test
    public void stoppingTheJobUnregistersAndRemovesTheNotification() {
        ClapMonitorService service = startJob(app);
        // 10001 is the notification the running job posts.
        assertNotNull(shadowOf(notifications).getNotification(10001));
        Utility.setService(app, false);
        assertTrue(Utility.killJobService(app));
        // onStopJob returning false means the scheduler does not reschedule the job.
        assertFalse(service.onStopJob(jobParams));

        assertNull(shadowOf(notifications).getNotification(10001));
        // None of the four receivers that the job registered may remain afterwards.
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, TelephonyManager.ACTION_PHONE_STATE_CHANGED,
                ClapMonitorService.ALARM_BROADCAST_OFF_ACTION, "ACTION_DIALOG_PLAY"})
            assertFalse(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
    }

    @Test
    public void flashBlinkingSetsTheTorchOnTheCamera() throws Exception {
        // The camera is opened once to list torch as a supported flash mode, then released so that
        // FlashHandling can open it; the loop below polls this same parameters object.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        camera.release();

        FlashHandling flash = new FlashHandling(app);
        flash.startBlinking();
        boolean torch = false;
        // Polls up to 1000 times, about 1 ms apart, until the blinking thread has set torch mode.
        for (int i = 0; i < 1000 && !torch; i++) {
            Thread.sleep(1);
            torch = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        }
        flash.stopBlinking();
        assertTrue(torch);
        // stopBlinking must also end the blinking thread.
        assertFalse(flash.threadBlinking.isAlive());
    }
}
