/*
 * Callbacks that RingOnIncomingCall makes for call start, call end, a found number and an SMS.
 */
package com.claptolight.ringhandling;

public interface RingOnIncomingCallListener {
    void successfullyFindNumber();

    void successfullyFindMsgContent();

    void callEnded();

    void callStart();
}
