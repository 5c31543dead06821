package com.lorlavan.claptolight.CameraUtilities;

/**
 * Flash control contract; release() frees the camera for other users.
 */
public interface CameraFlashUtility {
    // Turns the flash on
    public void turnOnFlash();
    // Turns the flash off
    public void turnOffFlash();
    // To release camera
    public void release();

    boolean isFlashOn();


}
