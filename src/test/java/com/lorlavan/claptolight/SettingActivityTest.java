/*
 * Drives the settings screen. It covers the alert toggles and their stored mode code, the
 * auto-start switch, the volume bar, the sensitivity dialog's save, back and detect paths, and the
 * ringtone picker round trip. The microphone is the scripted shadow, reset to give a clap on every
 * tenth read. setUp pauses and destroys the SoundMeter from getInstance before building the
 * screen. MediaStoreProvider answers the title lookup for a picked ringtone, and text and snackbar
 * are shared with PauseDetectionActivityTest.
 */
package com.lorlavan.claptolight;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptedMediaRecorderShadow.class)
public class SettingActivityTest {

    /** The phone's media store, holding one ringtone. */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Every query returns one row, id 7 titled Bells, which matches the URI the picker
            // test hands back.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
            cursor.addRow(new Object[]{7, "Bells"});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity activity;

    @Before
    public void setUp() {
        Utility.initializeSharedPreference(app);
        // Pausing recording and destroying the meter before the screen is built leaves no
        // recording or player running from an earlier test.
        SoundMeter.getInstance(app).pauseRecording();
        SoundMeter.getInstance(app).destroy();
        // Every tenth microphone read returns the peak value, giving a steady run of claps for the
        // detect test.
        ScriptedMediaRecorderShadow.reset(10);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void togglesKeepOneAlertOnAndSetTheModeCode() {
        // The code starts at 17, and the test checks the exact code each toggle leaves without
        // deriving it.
        assertEquals(17, Utility.getTheAlertModeChoice());
        // Sound is the only alert on at first, so turning it off is refused with a notice and it
        // stays on.
        click(R.id.sound);
        assertEquals(activity.getString(R.string.mode_selection_notice), snackbar(activity));
        assertTrue(Utility.getSoundChoice(activity));
        click(R.id.vibrate);
        assertEquals(51, Utility.getTheAlertModeChoice());
        click(R.id.sound);
        assertEquals(34, Utility.getTheAlertModeChoice());
        assertEquals(R.drawable.sound_off, icon(R.id.sound));
        assertEquals(R.drawable.flash_off, icon(R.id.flash));
        click(R.id.flash);
        assertEquals(R.drawable.flash_on, icon(R.id.flash));
        click(R.id.vibrate);
        assertEquals(61, Utility.getTheAlertModeChoice());
        // Flash is now the only alert on, so the click is refused and flash stays on.
        click(R.id.flash);
        assertTrue(Utility.getFlashChoice());
        assertEquals(R.drawable.flash_on, icon(R.id.flash));
    }

    @Test
    public void autoStartSwitchShowsAndKeepsTheChoice() {
        SwitchCompat autoStart = activity.findViewById(R.id.silentSwitchMode);
        // The switch starts checked from the default preference.
        assertTrue(autoStart.isChecked());
        autoStart.performClick();
        assertFalse(Utility.isAutoStarted(activity));
        // A new screen must read the stored choice back into the switch.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        autoStart = activity.findViewById(R.id.silentSwitchMode);
        assertFalse(autoStart.isChecked());
        assertFalse(Utility.isAutoStarted(activity));
        autoStart.performClick();
        assertTrue(Utility.isAutoStarted(activity));
        assertEquals(activity.getString(R.string.autoStartText), snackbar(activity));
    }

    @Test
    public void volumeBarStoresTheAppVolume() {
        SeekBar bar = activity.findViewById(R.id.volumeSeekbar);
        // The bar runs from 0 to 15; progress 3 is stored as is and shown as 20%, which is 3 of
        // 15.
        assertEquals(15, bar.getMax());
        bar.setProgress(3);
        assertEquals(3, Utility.getTheVolChoiceApp());
        assertEquals("20%", text(activity, R.id.volume));
    }

    @Test
    public void sensitivityDialogSavesOrBackRestoresTheRowAndTheVolume() {
        SeekBar row = activity.findViewById(R.id.sensitivitySeekbar);
        Dialog dialog = openSensitivityDialog();
        ((DiscreteSeekBar) dialog.findViewById(R.id.seekbarSensitivity)).setProgress(30);
        // The dialog's own label follows its bar as it moves.
        assertEquals("30%", ((TextView) dialog.findViewById(R.id.sensivitytext)).getText().toString());
        dialog.findViewById(R.id.buttonSave).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, Utility.getProgress());
        // Saving also stores the amplitude threshold worked out from the maximum amplitude at 30
        // percent, checked within 1e-4.
        assertEquals(Utility.getValueFromPercent(Utility.getMaxAmplitude(), 30, true), Utility.getRealAmpChoice(), 1e-4);
        assertEquals("30%", text(activity, R.id.sensitivity));

        AudioManager audio = app.getSystemService(AudioManager.class);
        // App volume 5 is set so the test can see detect raise the music stream to its maximum and
        // back restore 5.
        Utility.setTheVolChoiceApp(5);
        dialog = openSensitivityDialog();
        // The drag that opens the dialog moved the row's bar off 30, which back must undo.
        assertNotEquals(30, row.getProgress());
        dialog.findViewById(R.id.buttonDetect).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After back, the row returns to the saved 30 and the stored progress is unchanged.
        assertEquals(30, row.getProgress());
        assertEquals(30, Utility.getProgress());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void detectRingsTheChosenRingtoneOnClapsAndDoneStopsIt() throws Exception {
        Uri song = Uri.parse(Utility.getTheSongSelected());
        // Robolectric's player needs media info registered for a data source before it can play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener records every player made, so the loop below can wait for the one
        // the alert starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A camera with id 0 is registered so the flash path has a device to use.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // A small maximum amplitude gives a small threshold, far below the scripted reads of
        // 32767.
        Utility.setMaxAmplitude(9);
        Utility.setTheVolChoiceApp(5);
        AudioManager audio = app.getSystemService(AudioManager.class);

        Dialog dialog = openSensitivityDialog();
        Button detect = dialog.findViewById(R.id.buttonDetect);
        detect.performClick();
        TextView countDown = dialog.findViewById(R.id.sensDetectCountDown);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertTrue(countDown.getText().toString().startsWith(activity.getString(R.string.waiting_claps)));
        // Polls up to 1000 times, 10 ms apart, which is about 10 seconds, and idles the main
        // looper each round until the first player appears.
        for (int i = 0; i < 1000 && players.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(app, song), shadowOf(player).getDataSource());
        // Ringing keeps the app volume, 5, on the music stream.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(activity.getString(R.string.done_text), detect.getText().toString());

        // The same button now reads done; pressing it ends the player and sets the label back to
        // check.
        detect.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(activity.getString(R.string.check_text), detect.getText().toString());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void ringtoneRowOpensThePickerAndShowsThePick() {
        activity.findViewById(R.id.ringtoneParent).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(999, picker.requestCode);
        assertEquals(Uri.parse(Utility.getTheSongSelected()),
                picker.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        // Default true is passed, so reading false proves the screen set both extras to false.
        assertFalse(picker.intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true));
        assertFalse(picker.intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true));

        Uri bells = Uri.parse("content://media/internal/audio/media/7");
        // Registering the provider under the media authority lets the screen look up the picked
        // ringtone's title, which comes back as Bells.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, bells), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // receiveResult hands the picker's result to the screen as if the user had chosen Bells.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bells));
        assertEquals(bells.toString(), Utility.getTheSongSelected());
        assertEquals("Bells", text(activity, R.id.ringtone));
    }

    /** Drags the row's sensitivity bar as a finger does, which opens the dialog. */
    private Dialog openSensitivityDialog() {
        SeekBar row = activity.findViewById(R.id.sensitivitySeekbar);
        int y = row.getHeight() / 2;
        // The drag starts on the side away from the current value, at three quarters when progress
        // is below 50 and at one quarter otherwise, and ends at the mirrored point so the thumb
        // moves; a width of 400 gives 300 to 100.
        int from = row.getProgress() < 50 ? row.getWidth() * 3 / 4 : row.getWidth() / 4;
        int to = row.getWidth() - from;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, y, 0));
        // The dialog opened by the drag is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int icon(int id) {
        // The drawable's resource id shows which icon the toggle switched to.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar on screen; it is then left to time out. */
    static String snackbar(Activity activity) {
        // Idling first lets the pending snackbar appear in the view tree before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String text = text(activity, com.google.android.material.R.id.snackbar_text);
        // Running the clock 5 seconds further lets it time out, so a later call in the same test
        // does not find this one still on screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return text;
    }
}
