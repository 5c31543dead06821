package com.lorlavan.claptolight.ScreenOnOffBroadCast;

/**
 * Callback given the receiver and whether the screen just turned on.
 */
public interface ScreenOnOffBroadCastListener {
    public void screenOnOff(ScreenOnOffBroadCast broadCast, boolean isScreenOn);
}
