package com.lorlavan.claptolight;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayDeque;
import java.util.Collections;

/**
 * The microphone: getMaxAmplitude plays a script of values, then silence, or a clap every
 * clapEvery reads when that is set. The call named in failing throws once, as with a busy mic,
 * and setOutputFormat needs a source first, as on a phone.
 */
@Implements(MediaRecorder.class)
public class ScriptedMediaRecorderShadow extends ShadowMediaRecorder {

    static final ArrayDeque<Integer> SCRIPT = new ArrayDeque<>();
    static int clapEvery;
    static int reads;
    static String failing;
    private boolean hasSource;

    /** Empties the script; with clapEvery above 0, every clapEvery-th read after it is a clap. */
    static void reset(int every) {
        SCRIPT.clear();
        clapEvery = every;
        reads = 1;
        failing = null;
    }

    static void play(Integer... amplitudes) {
        Collections.addAll(SCRIPT, amplitudes);
    }

    @Implementation
    protected int getMaxAmplitude() {
        Integer next = SCRIPT.poll();
        if (next == null && clapEvery > 0 && reads++ % clapEvery == 0)
            return 32767;
        return next == null ? 0 : next;
    }

    @Implementation
    protected void setAudioSource(int source) {
        fail("setAudioSource");
        hasSource = true;
        super.setAudioSource(source);
    }

    @Implementation
    protected void setOutputFormat(int format) {
        if (!hasSource)
            throw new IllegalStateException("setOutputFormat called in an invalid state");
        super.setOutputFormat(format);
    }

    @Implementation
    protected void start() {
        fail("start");
        super.start();
    }

    private static void fail(String call) {
        if (call.equals(failing)) {
            failing = null;
            throw new IllegalStateException(call + " failed");
        }
    }
}
