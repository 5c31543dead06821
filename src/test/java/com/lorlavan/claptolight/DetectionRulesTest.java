/*
 * Checks detection rules against a fresh SoundMeter set up by ClapDetectionTest.reset at
 * sensitivity 4. It covers which amplitude sequences count as claps and when the count restarts,
 * and that a sensitivity session ends and stops the meter. It also covers the threshold clamp, the
 * percent-to-value mapping and the alert-mode codes.
 */
package com.lorlavan.claptolight;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.lorlavan.claptolight.ClapDetectionTest.CLAP;
import static com.lorlavan.claptolight.ClapDetectionTest.clap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules detection rests on: the clap counter, the threshold filter and scale, alert codes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedMediaRecorderShadow.class)
public class DetectionRulesTest {

    private Application app;
    private SoundMeter meter;

    @Before
    public void setUp() {
        app = ClapDetectionTest.reset();
        meter = SoundMeter.getInstance(app);
    }

    @After
    public void tearDown() {
        ClapDetectionTest.stopRecording();
    }

    @Test
    public void onlySharpRisesAboveTheThresholdWithin600msCount() throws Exception {
        meter.startRecording();
        // Peaks of 16200 never count at this sensitivity, even when spaced like real claps.
        clap(16200, 0, 0, 0, 0, 16200, 0, 0, 0, 0, 16200);
        assertEquals(0, meter.countOfClaps);

        // Two claps 100 ms apart bring the count to 2 without an alert.
        clap(CLAP, 0, 0, 0, 0, CLAP, 0, 0, 0, 0);
        assertEquals(2, meter.countOfClaps);
        // Idling for 700 ms passes the 600 ms window, so the next clap starts a new count at 1 and
        // nothing rings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        clap(CLAP, 0);
        assertEquals(1, meter.countOfClaps);
        assertFalse(meter.isRingPlaying);
    }

    @Test
    public void aSessionOfAnyLengthReportsItsEnd() throws Exception {
        boolean[] finished = {false};
        // A 3000 ms session; the listener marks the final tick, where done is true and the
        // countdown is 0.
        SoundMeter.configureSensitivity(app, new SoundMeter.SensitivityListener() {
            public void soundMeasurement(float maxAmp) {
            }

            public void countDownTimer(int countDown, boolean done) {
                finished[0] |= done && countDown == 0;
            }

            public void ringing() {
            }
        }, 3000, true);
        // Polls at most 200 times, 10 ms apart, idling the main looper so the timer's posted
        // callbacks run.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(finished[0]);
        assertFalse(SoundMeter.isMeasuring());
    }

    @Test
    public void ampFilterClampsTheThresholdTo2To9() {
        // A threshold below 2 rises to 2, one above 9 falls to 9, and values in between pass
        // unchanged.
        assertEquals(2f, Utility.getAmpByFilter(1.5f), 0f);
        assertEquals(5f, Utility.getAmpByFilter(5f), 0f);
        assertEquals(9f, Utility.getAmpByFilter(12f), 0f);
    }

    @Test
    public void sensitivityPercentAndValueMapTheBandFrom30PercentToMax() {
        // With a maximum of 9, the band runs from 2.7 (30 % of 9) to 9 and is 6.3 wide. Inverted,
        // 9 maps to 0 %, 2.7 to 100 % and 5.85 (9 − 3.15) to 50 %; not inverted, 9 maps to 100 %.
        assertEquals(50, Utility.getPercentFromValuex(5.85f, 9f, true));
        assertEquals(0, Utility.getPercentFromValuex(9f, 9f, true));
        assertEquals(100, Utility.getPercentFromValuex(2.7f, 9f, true));
        assertEquals(100, Utility.getPercentFromValuex(9f, 9f, false));
        // Going back from 50 %, half the band is 3.15, which gives 5.85 inverted and 3.15 not
        // inverted.
        assertEquals(5.85f, Utility.getValueFromPercent(9f, 50f, true), 0.001f);
        assertEquals(3.15f, Utility.getValueFromPercent(9f, 50f, false), 0.001f);
    }

    @Test
    public void alertModeCodesSetSoundAndVibration() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each row holds a mode code followed by the expected sound and vibration flags, where 1
        // means on.
        int[][] codes = {{17, 1, 0}, {34, 0, 1}, {51, 1, 1}, {61, 0, 0}};
        for (int[] code : codes) {
            meter.setPhoneForAlert(audio, code[0]);
            assertEquals(code[1] == 1, Utility.isSoundOn);
            assertEquals(code[2] == 1, Utility.isVibrationOn);
        }
        // In vibrate ringer mode, code 68 gives vibration without sound, and FROM_PHONE also
        // leaves vibration on.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        meter.setPhoneForAlert(audio, 68);
        assertFalse(Utility.isSoundOn);
        assertTrue(Utility.isVibrationOn);
        meter.setPhoneForAlert(audio, Utility.FROM_PHONE);
        assertTrue(Utility.isVibrationOn);
    }
}
