/*
 * Receives a broadcast, logs its action, cancels the notification with id 1001 and then brings
 * MainActivity to the front.
 */
package com.lorlavan.claptolight;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.logger.log.AppLogger;

public class ButtonAction extends BroadcastReceiver {

	ClapMonitorService clapMonitorService;
	private int counter;
	ButtonAction(ClapMonitorService service) {
		clapMonitorService = service;
		counter = 0;
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
        AppLogger.d("ButtonAction","Hello World!");
		AppLogger.d(getClass().getName(), intent.getAction());
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling only removes a notification posted under this same id; if none is showing,
		// nothing happens.
		notificationManager.cancel(1001);

		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
		// reuses an existing MainActivity by closing activities above it.
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainActivityIntent);
	}
}
