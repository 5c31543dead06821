package com.lorlavan.claptolight;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayDeque;
import java.util.Collections;

/** The microphone: getMaxAmplitude plays a script of values, then silence. */
@Implements(MediaRecorder.class)
public class ScriptedMediaRecorderShadow extends ShadowMediaRecorder {

    static final ArrayDeque<Integer> SCRIPT = new ArrayDeque<>();

    static void play(Integer... amplitudes) {
        Collections.addAll(SCRIPT, amplitudes);
    }

    @Implementation
    protected int getMaxAmplitude() {
        Integer next = SCRIPT.poll();
        return next == null ? 0 : next;
    }
}
