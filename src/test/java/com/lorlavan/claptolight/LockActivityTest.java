/*
 * Checks how the full-screen alert ends. Each test uses the ClapDetectionTest helpers to get the
 * application, start the monitoring job, turn the screen off and feed three claps through the
 * scripted microphone, which rings the alert. Notification 10002 carries the intent that opens
 * LockActivity, and notification 0 is the one the stop paths must cancel. The test captures the
 * ring's player before stopping it, so the player's state can be read afterwards.
 */
package com.lorlavan.claptolight;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alert screen: its stop button and the ACTION_FINISH broadcast close it; the "playing" notification's tap stops the ring. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedMediaRecorderShadow.class)
public class LockActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ClapDetectionTest.reset();
    }

    @After
    public void tearDown() {
        // The recording is stopped after every test, whether or not it passed.
        ClapDetectionTest.stopRecording();
    }

    @Test
    public void stopButtonStopsTheAlertAndCloses() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Music volume is set to 4 first, so the test can check that it is back at 4 once the
        // alert stops.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        ClapMonitorService service = ClapDetectionTest.startJob(app);
        ClapDetectionTest.screenOff(app);
        ClapDetectionTest.clap(ClapDetectionTest.THREE_CLAPS);
        // The player is taken now because stopping the alert ends it, and its shadow state is read
        // after the stop.
        MediaPlayer player = service.soundMeterInstance.mediaPlayerInstance;
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // Notification 10002 holds the full-screen intent, and notification 0 must be present
        // while the ring plays.
        Notification alert = notifications.getNotification(10002);
        assertNotNull(notifications.getNotification(0));
        // The screen is built from the intent saved in the full-screen PendingIntent, as the
        // system would launch it.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class,
                shadowOf(alert.fullScreenIntent).getSavedIntent()).setup().get();

        // The stop button is found by position, as the second child of the layout's root view.
        ViewGroup screen = (ViewGroup) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getChildAt(1).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lock.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(service.soundMeterInstance.isRingPlaying);
        // The torch on camera id 0 must be off after the stop.
        assertFalse(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void tappingThePlayingNotificationStopsTheRing() throws Exception {
        ClapMonitorService service = ClapDetectionTest.startJob(app);
        ClapDetectionTest.screenOff(app);
        ClapDetectionTest.clap(ClapDetectionTest.THREE_CLAPS);
        MediaPlayer player = service.soundMeterInstance.mediaPlayerInstance;
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        // send fires the notification's tap intent, and idling the looper lets it be handled
        // before the checks.
        notifications.getNotification(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(service.soundMeterInstance.isRingPlaying);
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void finishBroadcastFromPauseSongClosesIt() {
        // No clap is needed here, because pauseSong alone sends the finish broadcast that the open
        // screen reacts to.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        SoundMeter.getInstance(app).pauseSong();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }
}
