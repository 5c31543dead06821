/*
 * Tests the home-screen widget through its icon resource and job 0 in JobScheduler: taps that
 * toggle detection, an update broadcast that must leave detection alone, and the change-picture
 * broadcast. setUp clears the static flags that the provider and the activity read, then hosts one
 * widget through ShadowAppWidgetManager. The nested shadow forwards provider-wide updates to the
 * hosted widget, so icon() sees the views the provider last pushed.
 */
package com.lorlavan.claptolight;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowProviderUpdates.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * The id of the one widget hosted in setUp; every lookup of its views goes through it.
     */
    private int id;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utility.initializeSharedPreference(app);
        // These statics are set back so that each test starts with detection off and no activity
        // instance for the provider to find.
        Utility.isFromServiceToProvider = false;
        Utility.isStartingFromStartEnable = false;
        MyWidgetProvider.status = 0;
        MainActivity.instance = null;
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
    }

    @Test
    public void tapStartsThenStopsDetectionAndSwapsIcon() {
        assertEquals(R.drawable.widget_icon_off, icon());
        // The click fires the image's pending intent; idle() then delivers the resulting broadcast
        // to the provider.
        widgets.getViewFor(id).findViewById(R.id.wigdetImage).performClick();
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Android 8+ gives a manifest receiver of a background app only broadcasts aimed at it.
        assertEquals(new ComponentName(app, MyWidgetProvider.class), sent.get(sent.size() - 1).getComponent());
        // One tap both schedules job 0 and swaps the icon; a second tap undoes both.
        assertTrue(jobPending());
        assertTrue(Utility.isServiceStarted());
        assertEquals(R.drawable.widget_icon_on, icon());

        widgets.getViewFor(id).findViewById(R.id.wigdetImage).performClick();
        idle();
        assertFalse(jobPending());
        assertFalse(Utility.isServiceStarted());
        assertEquals(R.drawable.widget_icon_off, icon());
    }

    @Test
    public void aWidgetUpdateLeavesDetectionAsItIs() {
        // An explicit update for this widget id must redraw the widget without starting detection.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MyWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
        assertFalse(Utility.isServiceStarted());
        assertFalse(jobPending());
        assertEquals(R.drawable.widget_icon_off, icon());
    }

    @Test
    public void changePictureAlternatesIconAndDetectionFollows() {
        int first = changePicture();
        int second = changePicture();
        // The two icons must differ, and the job state follows the second one: on means job 0 is
        // pending. This holds whichever icon the widget started with.
        assertNotEquals(first, second);
        assertEquals(second == R.drawable.widget_icon_on, jobPending());
    }

    private int changePicture() {
        // The broadcast is limited to this package, so only the app's own receivers get it.
        app.sendBroadcast(new Intent("com.lorlavan.claptofind.intent.action.CHANGE_PICTURE")
                .setPackage(app.getPackageName()));
        idle();
        return icon();
    }

    private int icon() {
        ImageView image = widgets.getViewFor(id).findViewById(R.id.wigdetImage);
        // The shadow reports the resource id that the drawable was created from, which identifies
        // the icon.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private boolean jobPending() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Checks only for job 0; other pending jobs do not change the answer.
        return scheduler.getPendingJob(0) != null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The widget host applies a provider-wide update to each of the provider's widgets.
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The ids are those of widgets created for this provider, here only the one from
            // setUp, so each of them receives the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
