/*
 * Turns phone-state and SMS-received broadcasts into calls on one public listener field, which the
 * owner must set before broadcasts arrive; with no listener every broadcast is dropped. Ringing
 * and off-hook both count as a call start, and idle counts as its end. Any phone-state broadcast
 * that carries an incoming-number extra also reports a found number, whatever its state.
 */
package com.claptolight.ringhandling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

/**
 * Reports phone-state and SMS broadcasts to its listener.
 */
public class RingOnIncomingCall extends BroadcastReceiver {

    public RingOnIncomingCallListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null)
            return;
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                listener.callStart();
            else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state))
                listener.callEnded();
            if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER))
                listener.successfullyFindNumber();
        } else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            listener.successfullyFindMsgContent();
        }
    }
}
