/*
 * Torch states the camera utilities report; Unavailable marks an off mode that cannot be set.
 */
package com.lorlavan.claptolight.CameraUtilities;

public enum TorchMode {
    None,
    Unavailable,
    SwitchedOn,
    SwitchedOff
}
