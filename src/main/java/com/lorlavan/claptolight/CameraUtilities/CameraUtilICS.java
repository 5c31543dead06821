/*
 * Switches the camera flash between torch and off through the legacy android.hardware.Camera API.
 * getFlashMode opens the camera on first use and caches its parameters and supported modes.
 * turnOnFlash and turnOffFlash then edit those parameters, push them back and report the outcome
 * through setTorchMode. The camera stays open while the torch is on, and turnOffFlash ends by
 * calling release, so the next turnOnFlash opens it again.
 */
package com.lorlavan.claptolight.CameraUtilities;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class CameraUtilICS extends BaseCameraUtil{

    // Camera params
    private Camera.Parameters cameraParameters;
    // Flash modes
    private List<String> flashModes;
    // Camera instance
    private Camera mCamera;

    public CameraUtilICS(Context context) {
        super(context);
    }
    /**
     * Opens the camera only when none is held, and refreshes the cached parameters and mode list
     * on every call. Any failure, such as Camera.open throwing because the camera is in use,
     * yields null, so callers make no change.
     */
    private String getFlashMode() {
        try{
            if (mCamera == null) mCamera = Camera.open();
            cameraParameters = mCamera.getParameters();
            flashModes = cameraParameters.getSupportedFlashModes();
            return cameraParameters.getFlashMode();
        }catch(Exception e){

        }

        return null;
    }
    @Override
    public void turnOnFlash() {
        try {
            String mode = getFlashMode();
             if (mode != null) {
                    // When the mode is already torch, nothing is applied and no callback is made.
                    if(!Camera.Parameters.FLASH_MODE_TORCH.equals(mode)){

                           // getSupportedFlashModes returns null on a device without flash, so
                           // contains throws here and the catch leaves the state unchanged.
                           if(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                                {
                                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    mCamera.setParameters(cameraParameters);
                                     setTorchMode(TorchMode.SwitchedOn);
                           }
                  }

           }
        }catch(Exception e){

        }
    }

    @Override
    public void turnOffFlash() {
    try {
         String mode = getFlashMode();
               if (mode != null) {

                       if(!Camera.Parameters.FLASH_MODE_OFF.equals(mode)){
                          if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
                               cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                               mCamera.setParameters(cameraParameters);
                               setTorchMode(TorchMode.SwitchedOff);
                           }
                    else{
                               // Failed to configure
                               setTorchMode(TorchMode.Unavailable);
                           }
               }
        }
           }catch(Exception e){
       if(mCamera!=null)
    release();
         }

                // Runs after both the success and failure paths, so the camera is freed even when
                // the mode was already off.
                release();
    }

    @Override
    public void release() {
        try {
            if (mCamera != null) {
                // Stop preview
                mCamera.stopPreview();
                // Set null callback
                mCamera.setPreviewCallback(null);
                // Release
                mCamera.release();
                // Set null
                mCamera = null;

            }
        }catch (Exception e){}
    }



}
