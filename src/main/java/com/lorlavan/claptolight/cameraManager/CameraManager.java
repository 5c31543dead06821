/*
 * A process-wide singleton that wraps one CameraUtilICS. init creates the utility on the first
 * call only, and later calls reuse it. Every other method dereferences it, so init must run first.
 * All methods share one lock, so flash calls from different threads run one at a time.
 */
package com.lorlavan.claptolight.cameraManager;

import android.content.Context;

import com.lorlavan.claptolight.CameraUtilities.CameraFlashUtility;
import com.lorlavan.claptolight.CameraUtilities.CameraUtilICS;

/**
 * Shared flash control over CameraUtilICS.
 */
public class CameraManager {

    private static final CameraManager instance = new CameraManager();
    private CameraFlashUtility cameraUtil;

    public static CameraManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (cameraUtil == null)
            cameraUtil = new CameraUtilICS(context);
    }

    public synchronized void turnOnFlash() {
        cameraUtil.turnOnFlash();
    }

    public synchronized void turnOffFlash() {
        cameraUtil.turnOffFlash();
    }

    public synchronized void release() {
        cameraUtil.release();
    }
}
