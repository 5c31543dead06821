/*
 * Listener that receives the TorchMode value describing the torch state.
 */
package com.lorlavan.claptolight.CameraUtilities;

public interface TorchModeCallback {
     void onTorchModeChanged(TorchMode torchMode);
}
