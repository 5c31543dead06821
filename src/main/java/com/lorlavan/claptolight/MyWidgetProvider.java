/*
 * Home-screen widget that turns a background service on or off when tapped and shows a matching on
 * or off icon. onUpdate picks the icon from Utility.isStartingFromStartEnable, attaches a tap
 * intent that broadcasts ACTION_WIDGET_CLICK back to this provider, and pushes the views through
 * pushWidgetUpdate. pushWidgetUpdate also starts or kills the service from the static status field
 * and the Utility flags. onReceive handles the tap by switching the service state and the icon.
 * onEnabled sets status and the start flag from whether the service is already running.
 */
package com.lorlavan.claptolight;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.logger.log.AppLogger;
import com.logger.log.Log;

public class MyWidgetProvider extends AppWidgetProvider {
    /**
     * Static, so it is shared by all provider instances; only onUpdate assigns it, with the
     * context it was given.
     */
    static Context context;
    /**
     * Read by pushWidgetUpdate, which starts the service on 1 and may kill it on 2 or 3; onEnabled
     * sets it to 3 when the service is already running.
     */
    static int status;
    /**
     * onReceive compares the incoming action with this to tell a tap from the framework's own
     * widget broadcasts.
     */
    static final String ACTION_WIDGET_CLICK = "com.lorlavan.claptolight.action.WIDGET_CLICK";

    @Override
    public void onUpdate(Context applicationContext, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        RemoteViews widgetViews = new RemoteViews(applicationContext.getPackageName(), R.layout.widget_layout);

        AppLogger.d(getClass().getName(), "yesorno" + Utility.isStartingFromStartEnable);
        // The icon follows the start flag rather than the live service state.
        if (Utility.isStartingFromStartEnable) {

            widgetViews.setImageViewResource(R.id.wigdetImage, R.drawable.widget_icon_on);

        } else {
            widgetViews.setImageViewResource(R.id.wigdetImage, R.drawable.widget_icon_off);
        }
        // The RemoteViews are built fresh on each update, so the tap intent must be attached again
        // every time or taps would stop working.
        widgetViews.setOnClickPendingIntent(R.id.wigdetImage, buildButtonPendingIntent(applicationContext));
        context = applicationContext;
        pushWidgetUpdate(applicationContext, widgetViews);
    }


    /**
     * Explicit intent to this class with request code 0 and FLAG_UPDATE_CURRENT, so repeated calls
     * reuse one matching PendingIntent instead of creating new ones.
     */
    public static PendingIntent buildButtonPendingIntent(Context context) {

        Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction(ACTION_WIDGET_CLICK);

        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Updates every instance of this widget through its component name, then reconciles the
     * service with the static status unless the call came from the service.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {

        ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        manager.updateAppWidget(myWidget, remoteViews);

        // Preferences are initialized before isServiceStarted and setService read or write them
        // below.
        Utility.initializeSharedPreference(context);
        // One-shot flag: when it is set, the reconcile step is skipped once and the flag is
        // cleared, so the next push acts normally.
        if (!Utility.isFromServiceToProvider) {
            // Example: status 1 with the service stopped starts it and records true; status 1 with
            // it running does nothing.
            if (status == 1 && !Utility.isServiceStarted()) {
                Utility.startService(context);
                Utility.setService(context, true);
                Log.d("sinside", "gadbadwidget");
            } else if ((status == 2 || status == 3) && Utility.isServiceStarted() && !Utility.isStartingFromStartEnable) {
                Utility.killJobService(context);
                Utility.fromRingerMode = true;
                Utility.isStartingFromStartEnable = false;
                Utility.setService(context, false);
            }
        } else {
            Utility.isFromServiceToProvider = false;
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // super.onReceive dispatches onUpdate, onEnabled and the rest first. The toggle below runs
        // only for the widget's tap.
        super.onReceive(context, intent);
        // Any broadcast other than the tap ends here, after super has already dispatched it.
        if (!ACTION_WIDGET_CLICK.equals(intent.getAction()))
            return;

        // Each tap flips the state: stopped becomes started with the on icon, started becomes
        // stopped with the off icon.
        if (!Utility.isServiceStarted()) {
            Utility.setService(context, true);
            Utility.startService(context);
            Log.i("AppWidget_clicked", "yes");

            widgetViews.setImageViewResource(R.id.wigdetImage, R.drawable.widget_icon_on);

        } else {
            // The stop path sets the same flags as the kill branch in pushWidgetUpdate before the
            // service is killed.
            Utility.fromRingerMode = true;
            Utility.isStartingFromStartEnable = false;
            Utility.setService(context, false);
            Utility.killJobService(context);
            Log.i("AppWidget_clicked", "No");

            widgetViews.setImageViewResource(R.id.wigdetImage, R.drawable.widget_icon_off);
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisAppWidgetComponentName = new ComponentName(context, MyWidgetProvider.class);

        // Unlike onUpdate, this pushes the views directly and skips the service reconcile in
        // pushWidgetUpdate.
        widgetManager.updateAppWidget(thisAppWidgetComponentName, widgetViews);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance is placed; the else-if condition is simply the negation of
        // the first test.
        if (Utility.isServiceStarted()) {

            status = 3;
            Utility.isStartingFromStartEnable = true;
        } else if (!Utility.isServiceStarted()) {
            Utility.isStartingFromStartEnable = false;
        }

    }
}
