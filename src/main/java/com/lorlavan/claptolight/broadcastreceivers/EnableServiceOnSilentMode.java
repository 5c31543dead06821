/*
 * Starts or stops clap monitoring when the ringer mode changes, if the user's "enable on silent
 * mode" preference is checked. onReceive reads the current ringer mode: silent and vibrate start
 * monitoring, normal stops it, and any other value is only logged. The start and stop helpers
 * check Utility's shared started flag. They set or clear that flag before acting, so repeated
 * broadcasts in the same mode neither start nor kill the service twice.
 */
package com.lorlavan.claptolight.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.Utility;
import com.logger.log.AppLogger;

public class EnableServiceOnSilentMode extends BroadcastReceiver {
    private static final String TAG = EnableServiceOnSilentMode.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String enable_on_silent_mode_preference_key = context.getResources().getString(R.string.enable_on_silent_mode_key);
        boolean enableOnSilentMode = Utility.getCheckBoxStateFromPreferences(context, enable_on_silent_mode_preference_key);


        // With the preference unchecked the receiver leaves the current service state untouched,
        // whatever the ringer mode.
        if (enableOnSilentMode) {
            AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = myAudioManager.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    // Silent mode
                    AppLogger.d(TAG, "PHONE IS SILENT");
                    startServiceIfCan(context);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    //Normal mode
                    AppLogger.d(TAG, "PHONE IS NORMAL");
                    stopServiceIfCan(context);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    //vibrate mode
                    AppLogger.d(TAG, "PHONE IS VIBRATING");
                    startServiceIfCan(context);
                    break;
                default:
                    AppLogger.d(TAG, "PHONE IS AT DEFAULT STATE");
                    break;
            }

        }


    }

    /**
     * Acts only when the shared flag says monitoring was started: it clears the flag, then kills
     * the job service. Otherwise the call is a no-op.
     */
    private void stopServiceIfCan(Context context) {
        if (Utility.isServiceStarted()) {
            AppLogger.d(TAG, "START SERVICE - INSIDE");
            Utility.setServiceStarted(false);
            Utility.killJobService(context);
        }
    }

    /**
     * Mirror of stopServiceIfCan. It starts only while the flag is clear, so going from silent to
     * vibrate starts the service once, not twice.
     */
    private void startServiceIfCan(Context context) {
        if (!Utility.isServiceStarted()) {
            AppLogger.d(TAG, "START SERVICE - INSIDE");
            Utility.setServiceStarted(true);
            Utility.startService(context);
        }
    }
}
