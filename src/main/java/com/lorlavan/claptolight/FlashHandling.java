package com.lorlavan.claptolight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;

import com.lorlavan.claptolight.cameraManager.CameraManager;

/**
 * Class to handle flash on device
 */
public class FlashHandling {

    private static final String TAG = "FlashHandling";
    boolean isFlashOn;
    volatile boolean isBlinking;
    Thread threadBlinking;
    /**
     * Creating an instance initialises the shared CameraManager with the given context.
     */
    public FlashHandling(Context c){
        CameraManager.getInstance().init(c);
    }
    /**
     * Method to check that device supports flash or not
     *
     * @param context Activity context
     * @return true if available
     * @throws Exception when context is null
     */
    public static boolean isFlashAvailable(Context context) throws Exception {
        // Throws rather than returning false, so a missing context is not mistaken for a device
        // without flash.
        if (context == null) {
            throw new Exception("Context should not be null in flash checking");
        }

        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return true;
        }
        return false;
    }

    /**
     * A background thread toggles the flash as fast as the loop runs until isBlinking is cleared.
     * While isFlashOn is false, the first pass turns the flash off.
     */
    public void startBlinking() {
        isBlinking = true;
        threadBlinking = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isBlinking) {
                    if (isFlashOn) {
                        CameraManager.getInstance().turnOnFlash();
                        isFlashOn = false;
                    } else {
                        CameraManager.getInstance().turnOffFlash();
                        isFlashOn = true;
                    }
                }
            }
        });
        threadBlinking.start();
    }

    private void flash(Context context,boolean enable) {
        android.hardware.camera2.CameraManager cameraManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = cameraManager.getCameraIdList()[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraManager.setTorchMode(cameraId, true);

            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    public void stopBlinking(){
        // interrupt alone does not end the loop, which checks only isBlinking. Once the thread has
        // ended, the flash is turned off and the camera released.
        if(threadBlinking != null)
            threadBlinking.interrupt();
        isBlinking = false;
        try {
            if(threadBlinking != null)
                threadBlinking.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CameraManager.getInstance().turnOffFlash();
        CameraManager.getInstance().release();

    }

}
