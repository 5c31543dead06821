/*
 * Pauses the sound playing in SoundMeter when its pause action arrives. On that action the
 * receiver first unregisters itself from the receiving context, which requires it to have been
 * registered dynamically there. It therefore handles one pause and must be registered again for
 * the next. Other actions are ignored.
 */
package com.lorlavan.claptolight.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorlavan.claptolight.ClapMonitorService;
import com.lorlavan.claptolight.SoundMeter;
import com.logger.log.AppLogger;

public class NotificationSoundReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationSoundReceiver.class.getSimpleName();
    private Context context;
    private ClapMonitorService clapMonitoringService;
    private Intent intentForClapMonitor;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d(TAG, "NotificationSoundReceiver");
        this.context = context;
        if (intent.getAction().equals("com.lorlavan.claptofind.SoundMeter.pauseSound")) {
            context.unregisterReceiver(this);
            SoundMeter.getInstance(context).pauseSong();
        }
    }
}
