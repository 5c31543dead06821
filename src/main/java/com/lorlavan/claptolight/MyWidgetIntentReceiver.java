package com.lorlavan.claptolight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Handles the widget's change-picture broadcast by swapping the widget image and attaching its
 * click intent again.
 */
public class MyWidgetIntentReceiver extends BroadcastReceiver {
    RemoteViews remoteViews;
    private static int clickCount = 0;
    MainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Only this action is handled; other broadcasts are ignored.
        if (action.equals("com.lorlavan.claptofind.intent.action.CHANGE_PICTURE")) {
            updateWidgetPictureAndButtonListener(context);
        }


    }

    private void updateWidgetPictureAndButtonListener(Context context) {

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        remoteViews.setImageViewResource(R.id.wigdetImage, getImageToSet());
        remoteViews.setOnClickPendingIntent(R.id.wigdetImage,
                MyWidgetProvider.buildButtonPendingIntent(context));

        // Calls this method to enable synchronisation between widget and activity status values
        // These values are used to determine the background image for the widgets
        MyWidgetProvider.pushWidgetUpdate(context.getApplicationContext(),
                remoteViews);
    }

    // These if statements are only used to determine the background image for the widgets
    public int getImageToSet() {
        // clickCount is static, so the alternation lasts for the process lifetime. Odd counts show
        // on (status 1) and even counts show off (status 2), so the third call shows on.
        clickCount = clickCount + 1;
        if (clickCount % 2 == 1) {

            // status is left unchanged when the update comes from the service.
            if(!Utility.isFromServiceToProvider)
                MyWidgetProvider.status = 1;
            Utility.isStartingFromStartEnable = false;
            return R.drawable.widget_icon_on;
        } else {
            if(!Utility.isFromServiceToProvider)
                MyWidgetProvider.status = 2;
            Utility.isStartingFromStartEnable = false;
            // Only the off branch refreshes MainActivity's widget UI, and only while an instance
            // exists.
            activity = MainActivity.instance;
            if (activity != null) {
                activity.upDatewidgetUI();
            }
            return R.drawable.widget_icon_off;
        }
    }
}
