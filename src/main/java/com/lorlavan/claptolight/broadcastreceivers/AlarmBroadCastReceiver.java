/*
 * Turns scheduled start and stop alarms into app-wide broadcasts that switch clap monitoring on or
 * off, but only on weekdays the user has enabled. onReceive reads today's day of week and loads
 * the per-day flags from Utility. On a matching day it sends the on or off broadcast for the
 * received action. Any other action does nothing.
 */
package com.lorlavan.claptolight.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorlavan.claptolight.ClapMonitorService;
import com.lorlavan.claptolight.Utility;
import com.logger.log.AppLogger;

import java.util.Calendar;

public class AlarmBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmBroadCastReceiver.class.getSimpleName();
    public static final String ALARM_ACTION_START = "claptofind.alarmboradcast.action.start";
    public static final String ALARM_ACTION_STOP = "claptofind.alarmboradcast.action.stop";
    /**
     * Reloaded from Utility on every receive, so changes to the chosen days take effect at the
     * next alarm.
     */
    private int[] weekdays;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Calendar calendar = Calendar.getInstance();
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        weekdays = Utility.getWeekDaysForAlarm(context);

        if(intent.getAction().equals(ALARM_ACTION_START)){

            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one
            // indexes the flags from 0. For example, Tuesday is 3, which reads index 2, and a flag
            // of 1 means that day is enabled.
            if(weekdays[weekday - 1] == 1){
                AppLogger.d(TAG, "Start Time");
                context.sendBroadcast(new Intent("clapmonitoring.alarm.receiver.on"));
                Utility.isMyServiceRunning(ClapMonitorService.class, context);
                // The running state only feeds a debug log and does not change what was broadcast.
                boolean serviceRunning =  Utility.isMyServiceRunning(ClapMonitorService.class, context);
                Log.d("weekday","no" + serviceRunning);
            }
        }else if(intent.getAction().equals(ALARM_ACTION_STOP)){
            if(weekdays[weekday - 1] == 1) {
                AppLogger.d(TAG, "Stop Time");
                Log.d("weekday","yes");
                context.sendBroadcast(new Intent("clapmonitoring.alarm.receiver.off"));
            }
        }

    }


}
