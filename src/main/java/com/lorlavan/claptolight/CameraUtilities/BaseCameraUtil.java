/*
 * Holds the torch state for flash utilities. Subclasses report changes through setTorchMode.
 * isFlashOn is true only for SwitchedOn, so it is false from the initial None until a subclass
 * switches the torch on.
 */
package com.lorlavan.claptolight.CameraUtilities;

import android.content.Context;

/**
 * Keeps the torch state; a context that is a TorchModeCallback hears each change.
 */
public abstract class BaseCameraUtil implements CameraFlashUtility {

    private Context context;
    private TorchMode torchMode = TorchMode.None;

    public BaseCameraUtil(Context context) {
        this.context = context;
    }

    protected void setTorchMode(TorchMode torchMode) {
        // The field is set before the callback runs, so a callback that reads isFlashOn sees the
        // new state.
        this.torchMode = torchMode;
        if (context instanceof TorchModeCallback)
            ((TorchModeCallback) context).onTorchModeChanged(torchMode);
    }

    @Override
    public boolean isFlashOn() {
        return torchMode == TorchMode.SwitchedOn;
    }
}
