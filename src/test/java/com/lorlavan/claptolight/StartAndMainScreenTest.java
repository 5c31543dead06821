/*
 * Robolectric tests that walk the app from the splash through the instructions to the main screen,
 * then exercise the clap set-up, the on/off button, the menu rows and the billing answers. reset()
 * runs before each test and puts back the shared preferences, the sound meter singleton and the
 * ClapToStart statics, so no test inherits a measurement or a flag from another. The helpers share
 * one pattern: act, idle the main looper so posted work runs, then inspect the next started
 * intent, the view tree or the JobScheduler. The set-up tests script the recorder through
 * ScriptedMediaRecorderShadow.clapEvery and poll with real sleeps because measurement is driven by
 * real time.
 */
package com.lorlavan.claptolight;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.tabs.TabLayout;
import com.lorlavan.claptolight.billing.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow is installed for every test in the class, so any MediaRecorder the app creates here
 * is the scripted one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedMediaRecorderShadow.class)
public class StartAndMainScreenTest {

    private Context app;
    /**
     * The tests read and write the "purchased" and "instructions" keys of this file directly to
     * set up or check what the app stored.
     */
    private SharedPreferences spdata;

    /**
     * Clears state that the tests below depend on. The order matters: the meter is paused before
     * it is destroyed, and the configuration is cancelled before its count is zeroed, so nothing
     * left running from an earlier test can tick into this one.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        spdata = app.getSharedPreferences("spdata", Context.MODE_PRIVATE);
        Utility.initializeSharedPreference(app);
        SoundMeter meter = SoundMeter.getInstance(app);
        meter.pauseRecording();
        meter.destroy();
        ClapToStart.cancelConfiguration();
        ClapToStart.count = 0;
        ScriptedMediaRecorderShadow.reset(0);
        MainActivity.mChooseLanguage = false;
    }

    /**
     * Runs the tasks that are already due on the paused main looper without advancing its clock;
     * delayed tasks need idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls return two
     * different starts; if nothing was started, classOf fails on the null intent.
     */
    private static Class<?> next(Activity a) {
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent i) {
        try {
            // A class that cannot be found becomes an AssertionError, so callers need no checked
            // exception.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The help flag is stored before the activity is built so that onCreate reads it; setup() then
     * runs the activity through create, start, resume and making it visible.
     */
    private MainActivity main(boolean help) {
        Utility.setHelpStatus(help);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Depth-first search for a TextView whose text equals the string character by character. A
     * match that is not shown returns false, and the parent loop then keeps searching its later
     * siblings, so a shown duplicate elsewhere still counts.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Idles first so that a message posted by the last call is attached before the whole decor
     * view is searched for the resource's text.
     */
    private static boolean snackbar(Activity a, int text) {
        idle();
        return shows(a.getWindow().getDecorView(), a.getString(text));
    }

    private boolean jobPending(Context c) {
        List<android.app.job.JobInfo> jobs =
                ((JobScheduler) c.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // True only for exactly one pending job with id 0; two jobs, or a single job with another
        // id, give false.
        return jobs.size() == 1 && jobs.get(0).getId() == 0;
    }

    /** Waits (the recorder ticks every 20 ms of real time) until the set-up shows a dialog. */
    private static Dialog awaitDialog(int buttonId) throws InterruptedException {
        // 800 rounds of 20 ms allow about 16 s of real time before the test fails.
        for (int i = 0; i < 800; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be showing and must contain the button, so
            // awaitDialog(R.id.buttonRetry) keeps waiting while an earlier Yes/No dialog is the
            // latest one.
            if (d != null && d.isShowing() && d.findViewById(buttonId) != null) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Only the response code is set; the callbacks under test branch on it alone.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * The billing library reads a JSON purchaseState of 4 as pending and 1 as purchased; the
     * signature is not checked on this path.
     */
    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"productId\":\"com.lorlavan.claptolight.removeads\",\"purchaseToken\":\"t\","
                + "\"purchaseState\":" + state + "}", "sig");
    }

    // Job 1: splash, 3 s, then instructions on a first run and the main screen afterwards; nothing bought.
    @Test
    public void splashOpensInstructionsFirstThenMainScreen() {
        // Restricting the launcher intent to this package makes the manifest lookup below return
        // the app's own launcher activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // 2900 ms is not enough to start anything; the further 100 ms brings the clock to 3000 ms,
        // when the next screen must start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(InstructionsActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        assertFalse(spdata.getBoolean("purchased", false));

        // commit() writes synchronously, so the second splash already reads that the instructions
        // were seen.
        spdata.edit().putBoolean("instructions", false).commit();
        splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class, next(splash));
    }

    // Job 2: instructions store the flag, page three images with dots; skip and got-it open the main screen.
    @Test
    public void instructionsStoreFlagAndSkipOrGotItOpenMainScreen() {
        InstructionsActivity a = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        idle();
        // The default passed here is true, so the check passes only if creating the activity
        // stored false.
        assertFalse(spdata.getBoolean("instructions", true));
        assertEquals(3, ((TabLayout) a.findViewById(R.id.tabDots)).getTabCount());
        a.findViewById(R.id.skip_text_view).performClick();
        assertEquals(MainActivity.class, next(a));
        assertTrue(a.isFinishing());

        a = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.view_pager_instructions)).setCurrentItem(2, false);
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.skip_text_view).getVisibility());
        a.findViewById(R.id.got_it_text_view).performClick();
        assertEquals(MainActivity.class, next(a));
    }

    // Job 3: the help's start button runs the set-up; Yes stores the level, confirms in the main window, schedules detection, shows the button.
    @Test
    public void helpStartButtonConfiguresAndYesStartsDetection() throws Exception {
        ScriptedMediaRecorderShadow.clapEvery = 5;
        Utility.setHelpStatus(true);
        // The controller is kept so that the activity can be paused and resumed at the end.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle();
        View onOff = a.findViewById(R.id.enableDisableButton);
        assertEquals(View.GONE, onOff.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPager).getVisibility());

        // One click has several effects: the help pager is hidden, the help flag is cleared and
        // measuring starts.
        a.findViewById(R.id.startButton).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layoutPager).getVisibility());
        assertFalse(Utility.getHelpStatus(a));
        assertTrue(SoundMeter.isMeasuring());
        Dialog confirm = awaitDialog(R.id.buttonYes);
        assertEquals("-05", ((TextView) a.findViewById(R.id.layout_claptostart_countdown)).getText().toString());
        // Nothing is scheduled while the set-up is only waiting for the user to confirm.
        assertFalse(jobPending(a));

        confirm.findViewById(R.id.buttonYes).performClick();
        idle();
        assertTrue(shows(a.getWindow().getDecorView(), "Sensitivity has been configured"));
        assertTrue(Utility.getMaxAmplitude() > 0);
        assertTrue(jobPending(a));
        assertTrue(Utility.isServiceStarted());
        assertEquals(View.VISIBLE, onOff.getVisibility());
        assertEquals(a.getString(R.string.stop_detection), ((TextView) onOff).getText().toString());

        float level = Utility.getMaxAmplitude();
        // A pause and resume after a finished set-up must not start measuring again or change the
        // stored level; the delta of 0 requires exactly the same float.
        c.pause().resume();
        idle();
        assertFalse(SoundMeter.isMeasuring());
        assertEquals(level, Utility.getMaxAmplitude(), 0f);
    }

    // ClapToStart's other outcomes: No measures again; silence ends the countdown in the retry dialog, whose Retry measures again.
    @Test
    public void setUpNoAndSilenceMeasureAgain() throws Exception {
        ScriptedMediaRecorderShadow.clapEvery = 5;
        MainActivity a = main(true);
        a.findViewById(R.id.startButton).performClick();
        // No discards the measured level, which stays 0, and measuring begins again at once.
        awaitDialog(R.id.buttonYes).findViewById(R.id.buttonNo).performClick();
        assertTrue(SoundMeter.isMeasuring());
        assertEquals(0f, Utility.getMaxAmplitude(), 0f);

        ScriptedMediaRecorderShadow.clapEvery = 0;
        Dialog retry = awaitDialog(R.id.buttonRetry);
        // When the retry dialog appears, measuring has already stopped and the countdown is
        // hidden.
        assertFalse(SoundMeter.isMeasuring());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_claptostart_countdown).getVisibility());
        retry.findViewById(R.id.buttonRetry).performClick();
        assertTrue(SoundMeter.isMeasuring());
        assertFalse(jobPending(a));
        // Stops the measurement that Retry started so that it does not keep running after the
        // test.
        ClapToStart.cancelConfiguration();
    }

    // Job 3: the on/off button schedules and cancels job 0; without help the button shows at once.
    @Test
    public void onOffButtonSchedulesAndCancelsDetection() {
        // With help off, the on/off button is shown at once and the pager is gone.
        MainActivity a = main(false);
        TextView onOff = a.findViewById(R.id.enableDisableButton);
        assertEquals(View.VISIBLE, onOff.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutPager).getVisibility());
        onOff.performClick();
        assertTrue(jobPending(a));
        assertEquals(a.getString(R.string.stop_detection), onOff.getText().toString());
        // The second click cancels job 0, clears the service flag and sets the status text to the
        // off message.
        onOff.performClick();
        assertFalse(jobPending(a));
        assertFalse(Utility.isServiceStarted());
        assertEquals(a.getString(R.string.detection_off), ((TextView) a.findViewById(R.id.statusText)).getText().toString());
    }

    // Job 3: each menu row opens its screen; Contact us offers the e-mail.
    @Test
    public void menuItemsOpenTheirScreens() {
        // Registers the default ringtone with the media player shadow, 1000 ms long with no
        // preparation delay, so a screen that plays that ringtone finds its media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity a = main(false);
        ListView menu = a.findViewById(R.id.menuList);
        // The menu has 5 rows; the loop checks rows 0 to 3 and leaves row 4, remove ads, to the
        // billing tests.
        assertEquals(5, menu.getCount());
        Class<?>[] screens = {SettingActivity.class, FAQ_Activity.class, ChooseLanguageActivity.class};
        for (int i = 0; i < 4; i++) {
            // The item's view is taken from the adapter, and its position and id are both i.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            Intent started = shadowOf(a).getNextStartedActivity();
            if (i < 3) {
                assertEquals(screens[i], classOf(started));
            } else {
                assertEquals(Intent.ACTION_SENDTO, started.getAction());
                assertEquals("mailto", started.getData().getScheme());
            }
        }
    }

    // Job 4: Remove ads with no store ends in the error message, unpaid.
    @Test
    public void removeAdsWithoutStoreEndsUnpaid() {
        MainActivity a = main(false);
        ListView menu = a.findViewById(R.id.menuList);
        // Row 4 is remove ads; no store is reachable under Robolectric, so the purchase flow ends
        // in the error text.
        menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
        assertTrue(snackbar(a, R.string.purchase_error));
        assertFalse(spdata.getBoolean("purchased", false));
    }

    // Job 4: a purchased answer is stored and reaches successfullyPurchased.
    @Test
    public void purchasedAnswerIsStoredAndReported() throws Exception {
        MainActivity a = main(false);
        // The listener is called directly with OK and a purchased item, as if the store had
        // answered.
        a.mBillingManager.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(1)));
        assertTrue(spdata.getBoolean("purchased", false));
        assertTrue(snackbar(a, R.string.purchase_success));
    }

    // BillingManager's other answers: pending, cancelled, owned, error; and no purchases on a query.
    @Test
    public void otherBillingAnswersStayUnpaid() throws Exception {
        MainActivity a = main(false);
        BillingManager m = a.mBillingManager;
        // A pending purchase, an OK with a null list and a cancelled answer are sent one after
        // another; the single check below covers all three.
        m.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase(4)));
        m.onPurchasesUpdated(result(BillingResponseCode.OK), null);
        m.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), Collections.singletonList(purchase(1)));
        assertFalse(snackbar(a, R.string.purchase_success));
        m.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(snackbar(a, R.string.item_already_owned));
        m.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        assertTrue(snackbar(a, R.string.purchase_error));
        assertFalse(spdata.getBoolean("purchased", false));

        // A one-element array lets the anonymous listener write its result where the test can read
        // it.
        final String[] error = {null};
        m.getQueryPurchase(new com.lorlavan.claptolight.billing.SubscriptionPurchaseListener() {
            @Override
            public void purchaseResponse(List<Purchase> list) {
                throw new AssertionError("no store, no purchases");
            }

            @Override
            public void purchaseError(String productId) {
                error[0] = productId;
            }
        });
        // error[0] stays null unless purchaseError is called, so this check also proves that the
        // callback ran.
        assertEquals("", error[0]);
    }
}
