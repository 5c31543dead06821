/*
 * Listens for the system screen-on and screen-off broadcasts through one shared receiver, keeps
 * the latest state in a static flag and passes each change to a single listener. Callers get the
 * instance from getSharedInstacne, set a listener, then call register() to start receiving and
 * unRegister() to stop. destroy() clears the shared reference, so the next getSharedInstacne call
 * builds a new receiver.
 */
package com.lorlavan.claptolight.ScreenOnOffBroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.logger.log.AppLogger;

public class ScreenOnOffBroadCast extends BroadcastReceiver {

    /**
     * Guards register() so repeated calls do nothing until unRegister() resets it.
     */
    private boolean isRegister = false;
    private Context context;
    private static ScreenOnOffBroadCast myInstance;
    private ScreenOnOffBroadCastListener listener = null;
    /**
     * Static so isScreenOn() works without an instance; it stays false until the first broadcast
     * arrives.
     */
    private static  boolean isScreenOn;

    private ScreenOnOffBroadCast(Context context) {
        this.context = context;
        myInstance = this;
    }

    /**
     * Only the first caller's context is kept; later context arguments are ignored while an
     * instance exists.
     */
    public static ScreenOnOffBroadCast getSharedInstacne(Context context) {
        if (null == myInstance)
            myInstance = new ScreenOnOffBroadCast(context);
        return myInstance;
    }

    public void setScreenOnOffListener(ScreenOnOffBroadCastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state flag is updated even when no listener is set; the log line only runs on the
        // listener path.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            isScreenOn = false;
            if (listener != null) {
                listener.screenOnOff(this,false);
                AppLogger.d("ScreenOnOff","off");
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            isScreenOn = true;
            if (listener != null) {
                listener.screenOnOff(this,true);
                AppLogger.d("ScreenOnOff","on");
            }
        }
    }

    public void register() {
        if (isRegister)
            return;
        // use filter to register screen on off
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The screen on and off actions reach receivers registered at runtime like this, not ones
        // declared in the manifest.
        context.registerReceiver(this, intentFilter);
        isRegister = true;
        AppLogger.d("ScreenOnOff","Register");
    }

    /**
     * If not registered, this only logs and leaves the flag false.
     */
    public void unRegister() {
        if (isRegister == true)
            context.unregisterReceiver(myInstance);
        AppLogger.d("ScreenOnOff","unRegister");
        isRegister = false;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public static boolean isScreenOn(){
        return isScreenOn;
    }

    /**
     * Does not unregister, so call unRegister() first while context is still set.
     */
    public void destroy(){
        myInstance = null;
        context = null;
        listener = null;
    }
}
