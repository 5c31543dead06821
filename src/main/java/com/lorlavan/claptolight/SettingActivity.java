/*
 * Settings screen that reads and writes the app's alert options through the static Utility helpers
 * and the default shared preferences. onCreate binds the views, and initialize() loads auto-start,
 * stop-on-music, flash availability and the sound, vibration and flash choices into the icons.
 * onStart refreshes the volume and sensitivity rows and registers a receiver for UPDATE_UI_ACTION;
 * onStop unregisters it. Tapping an alert icon goes through a handleX method: it refuses the
 * change unless another mode is on, then stores the choice, recomputes the combined alert mode and
 * swaps the icon. Sensitivity is edited in a dialog whose Save button writes the value back to
 * Utility.
 */
package com.lorlavan.claptolight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.CMSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.claptolight.application.ClapToFindApplication;
import com.lorlavan.claptolight.fragments.navigation.SettingFragment;
import com.logger.log.Log;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * This class contains implementation of settings UI where user can control
 * all the predefined setting of app.
 */

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Icons for the three alert modes; setSoundState, setVibrationState and setFlashState swap
     * their drawables.
     */
    ImageView mVibrate, mFlash, mSound;
    TextView mVolume, mSensitivity, mRingTone;
    SeekBar mVolumeSeekbar, mSensitivitySeekbar;
    SwitchCompat mSwitch, mPauseDetectionSwitch;
    RelativeLayout mRingtoneParent, mPauseDetectionParent;
    /**
     * Highest index of the music stream. It is kept as a float so that value / maxVolume in
     * onProgressChanged is float division.
     */
    float maxVolume;
    /**
     * mVolumeLoad starts false, so the first volume progress callback is not written to Utility.
     * It stays true after that callback.
     */
    boolean mVolumeLoad = false, mSensitivityLoad = false;
    /**
     * Seekbar of the sensitivity dialog that is currently built. Each dialog reassigns it, and
     * that dialog's Save listener reads from it.
     */
    DiscreteSeekBar sensivityseekbar;
    /**
     * Set in initialize() from FlashHandling. It stays false if that check throws.
     */
    boolean isFlashAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever configuration it applies is
        // in place when the layout is inflated.
        Utility.setLocaleConfig(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ClapToFindApplication clapToFindApplication = (ClapToFindApplication) getApplication();

        AudioManager audioManager = (AudioManager) getSystemService(Context
                .AUDIO_SERVICE);
        // Used as the volume seekbar's max and as the divisor for the volume percentage.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSwitch = (SwitchCompat) findViewById(R.id.silentSwitchMode);
        mPauseDetectionSwitch = (SwitchCompat) findViewById(R.id.pauseDetectionSwitch);
        mVibrate = (ImageView) findViewById(R.id.vibrate);
        mFlash = (ImageView) findViewById(R.id.flash);
        mSound = (ImageView) findViewById(R.id.sound);
        mVolume = (TextView) findViewById(R.id.volume);
        mSensitivity = (TextView) findViewById(R.id.sensitivity);

        /***Get seekbars from setting activity******/
        mVolumeSeekbar = (SeekBar) findViewById(R.id.volumeSeekbar);
        mSensitivitySeekbar = (SeekBar) findViewById(R.id.sensitivitySeekbar);

        mRingtoneParent = (RelativeLayout) findViewById(R.id.ringtoneParent);
        mRingTone = (TextView) findViewById(R.id.ringtone);
        mVibrate.setOnClickListener(this);
        mFlash.setOnClickListener(this);
        mSound.setOnClickListener(this);
        mRingtoneParent.setOnClickListener(this);

        mPauseDetectionParent = (RelativeLayout) findViewById(R.id.pauseDetection);
        mPauseDetectionParent.setOnClickListener(this);

        mSwitch.setThumbTintList(Utility.switchThumbColor(this));
        mPauseDetectionSwitch.setThumbTintList(Utility.switchThumbColor(this));
        // Runs after every view is found, because it sets the switch and icon states. It also runs
        // before handleSwitchListener, so mSwitch.setChecked(autoStart) inside it fires no
        // listener and does not rewrite the preference.
        initialize();
        handleSwitchListener(mSwitch);
        handleSwitchListener(mPauseDetectionSwitch);
        //here we have to set the seekbar listener arguments

        setSeekbarListener(mVolumeSeekbar);
        // Seekbar range is 0..maxVolume, so its progress is the raw stream volume index rather
        // than a percentage.
        mVolumeSeekbar.setMax((int) maxVolume);
        setSeekbarListener(mSensitivitySeekbar);
        // Wrapped in <b> so the top bar title renders bold once parsed by Html.fromHtml.
        String heading = "<b>" + getResources().getString(R.string
                .setting_text)
                + "</b>";
        TextView textView = (TextView) findViewById(R.id.topBar).findViewById(R.id
                .topBarText);
        ImageView imageView = (ImageView) findViewById(R.id.topBar).findViewById(R.id.goBack);
        imageView.setOnClickListener(this);

        // The two-argument Html.fromHtml exists only from API 24 (N); older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            textView.setText(Html.fromHtml(heading, Html.FROM_HTML_MODE_COMPACT));
        else
            textView.setText(Html.fromHtml(heading));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the volume and sensitivity rows each time the screen becomes visible.
        updateUI();
        // The receiver is registered only between onStart and onStop, and each register is paired
        // with the unregister in onStop.
        registerAlarmBroadcast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterAlarmBroadcast();
    }

    /**
     * AUTO_START_PREFERENCE and STOP_ON_MUSIC_PREFERENCE are the keys this class reads and writes
     * in the default shared preferences.
     */
    private static final String AUTO_START_PREFERENCE = "auto_start_preference";
    private static final String STOP_ON_MUSIC_PREFERENCE = "stop_On_music_preference";
    private static final String FLASH_CHECKBOX_PREFERENCE =
            "flash_checkbox_preference";
    private static final String SOUND_CHECKBOX_PREFERENCE =
            "sound_checkbox_preference";
    private static final String VIBRATION_CHECKBOX_PREFERENCE =
            "vibration_checkbox_preference";
    private static final String RINGTONE_PREFERENCE = "ringtone_preference";
    private static final String AUTO_STOP_PREFERENCE = "auto_stop_preference";
    private static final String STOP_SOUND_PREFERENCE = "stop_sound_preference";
    private static final String VOLUME__PREFERENCE = "volume_preference";
    private static final String SENSIVITY__PREFERENCE = "Sensitivity_preference";
    private static final String SCHEDULER_PREFERENCE = "scheduler_preference";

    /**
     * One listener type serves both switches and dispatches on the switch id. Any other id is
     * ignored.
     */
    private void handleSwitchListener(final SwitchCompat pSwitchButton) {
        pSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /*****if first switch for auto start **************************/
                if (pSwitchButton.getId() == R.id.silentSwitchMode)
                    handleEnableSilentMode(isChecked);
                else if (pSwitchButton.getId() == R.id.pauseDetectionSwitch) {
                    // The pause setting is stored through Utility. onResume reads it back via
                    // isPauseSchedularConfigured.
                    Utility.setPauseSchedular(getApplicationContext(), isChecked);
                    mPauseDetectionSwitch.setChecked(isChecked);
                }

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the switch shows what Utility reports after the user returns
        // from another screen such as PauseDetectionActivity.
        mPauseDetectionSwitch.setChecked(Utility.isPauseSchedularConfigured(this));
    }

    private void registerAlarmBroadcast() {

        // Any broadcast with UPDATE_UI_ACTION received while the screen is started re-runs
        // updateUI().
        IntentFilter intentFilter = new IntentFilter(UPDATE_UI_ACTION);
        registerReceiver(alarmBroadCastReceiver, intentFilter);
    }

    private void unRegisterAlarmBroadcast() {

        unregisterReceiver(alarmBroadCastReceiver);

    }

    /**
     * Public, so other code can send this action to refresh the open settings screen.
     */
    public static final String UPDATE_UI_ACTION = "settingfragment.ui.update";
    private BroadcastReceiver alarmBroadCastReceiver = new
            BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateUI();

                }
            };

    /**
     * Opens the sensitivity dialog. It first resets the main row to the stored progress, which
     * drops any value the touch preview moved it to. The dialog seekbar starts at the stored value
     * with max 100. Save stores the value and amp choice; Back restores the main row from the
     * stored value.
     */
    private void setSensitivity() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sensivitychecklayout);
        mSensitivity.setText(Utility.getProgress() + "%");
        mSensitivitySeekbar.setProgress(Utility.getProgress());
        SensitivityHandleView handling = new SensitivityHandleView(this, dialog);

        sensivityseekbar = dialog.findViewById(R.id.seekbarSensitivity);
        handling.refresh();
        // transform is called with each value the bubble shows. It returns the value unchanged
        // and, as a side effect, mirrors it into the dialog label, e.g. 40 becomes "40%".
        sensivityseekbar.setNumericTransformer(new
                                                       DiscreteSeekBar
                                                               .NumericTransformer() {

                                                   @Override
                                                   public int transform(int value) {
                                                       TextView textView = dialog.findViewById(R.id.sensivitytext);
                                                       textView.setText(value + "%");
                                                       return value;
                                                   }

                                               }
        );
        sensivityseekbar.setProgress(Utility.getProgress());
        sensivityseekbar.setMax(100);
        final TextView realtimeReading = (TextView) dialog.findViewById(R.id
                .sensDetectCountDown);
        final Button detect = (Button) dialog.findViewById(R.id.buttonDetect);
        dialog.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: the progress is stored first and the amp choice is derived
                // from the same seekbar. The row is then filled from Utility.getProgress(), so it
                // shows the stored value.
                Utility.setProgress(sensivityseekbar.getProgress());
                int change = sensivityseekbar.getProgress();
                Utility.setTheAmpChoice(SettingFragment.getSelectecAmp
                        (sensivityseekbar));
                mSensitivity.setText(Utility.getProgress() + "%");
                mSensitivitySeekbar.setProgress(Utility.getProgress());
                dialog.dismiss();


            }
        });
        // Outside taps don't close the dialog, so it closes only through Save or the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back closes without saving, so the main row is reset to the last stored
                // sensitivity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    mSensitivity.setText(Utility.getProgress() + "%");
                    mSensitivitySeekbar.setProgress(Utility.getProgress());

                }
                // Returning false leaves the back key to the dialog's normal handling, which
                // closes it.
                return false; // pass on to be processed as normal
            }
        });
        dialog.show();

    }

    /**
     * One listener serves both seekbars. Touching the sensitivity seekbar opens the dialog
     * straight away instead of dragging a value.
     */
    private void setSeekbarListener(SeekBar pSeekbar) {
        pSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /*********If sensitivity seekbar*********/
                if (seekBar.getId() == R.id.sensitivitySeekbar)
                    setSensitivity();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                /*********If volume seekbar*********/
                if (seekBar.getId() == R.id.volumeSeekbar) {
                    if (mVolumeLoad) {
                        Utility.setTheVolChoiceApp(value);
                        // Example: maxVolume 15 and value 6 give 6 / 15 * 100 = 40.0, shown as
                        // "40%". Integer division would give 0 here.
                        int volumePercentage = (int) ((value / maxVolume) * 100);
                        mVolume.setText(volumePercentage + "%");
                    }
                    // Set after the check, so only the very first volume callback skips the store.
                    mVolumeLoad = true;
                }

                /****Open sensitivity dialog****/
                else if (seekBar.getId() == R.id.sensitivitySeekbar) {
                    if (mSensitivityLoad)
                        setSensitivity();
                    // Reset on every sensitivity callback; the dialog opens from here only if the
                    // flag was true at that moment.
                    mSensitivityLoad = false;
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
    }

    /**
     * Builds the same sensitivity dialog as setSensitivity, with three differences. It does not
     * reset the main row first and sets no back-key listener. Its Save updates only the percentage
     * text, not mSensitivitySeekbar.
     */
    private void handleSensitivity() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sensivitychecklayout);
        SensitivityHandleView handlingSensitivity = new SensitivityHandleView(this, dialog);

        sensivityseekbar = dialog.findViewById(R.id.seekbarSensitivity);
        handlingSensitivity.refresh();
        sensivityseekbar.setNumericTransformer(new
                                                       DiscreteSeekBar
                                                               .NumericTransformer() {

                                                   @Override
                                                   public int transform(int value) {
                                                       TextView textView = dialog.findViewById(R.id.sensivitytext);
                                                       textView.setText(value + "%");
                                                       return value;
                                                   }

                                               }
        );
        // The stored sensitivity is the dialog's starting position; the max is fixed at 100 so the
        // value reads as a percent.
        sensivityseekbar.setProgress(Utility.getProgress());
        sensivityseekbar.setMax(100);
        final TextView realtimeReading = (TextView) dialog.findViewById(R.id
                .sensDetectCountDown);
        final Button detect = (Button) dialog.findViewById(R.id.buttonDetect);
        dialog.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.setProgress(sensivityseekbar.getProgress());
                int change = sensivityseekbar.getProgress();
                Utility.setTheAmpChoice(SettingFragment.getSelectecAmp
                        (sensivityseekbar));
                mSensitivity.setText(Utility.getProgress() + "%");
                dialog.dismiss();


            }
        });
        dialog.show();

    }


    /**
     * Writes auto-start both to Utility and to the default preferences, so initialize() restores
     * it on the next creation. The snackbar shows only when Utility reports auto-start on after
     * the write.
     */
    private void handleEnableSilentMode(boolean state) {
        Utility.setAutoStart(this, state);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(AUTO_START_PREFERENCE, state).apply();
        if (Utility.isAutoStarted(SettingActivity.this)) {
            /****CMSncackbar and its works for custome design of snackbar*****/

            CMSnackbar.make(mSwitch, getString(R.string.autoStartText), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Maps the stored sound and vibration choices to one of four Utility alert modes; flash does
     * not take part. The four branches cover every combination, so exactly one runs, e.g. sound on
     * and vibration off gives SOUND_ONLY.
     */
    private void setUtilityAlertMode() {
        if (Utility.getSoundChoice(this) && Utility.getVibrationChoice(this)) {
            Log.d("sound", "choice51");
            Utility.setTheAlertModeChoice(Utility.SOUND_AND_VIBRATE);

        } else if ((!Utility.getSoundChoice(this)) && (Utility
                .getVibrationChoice(this))) {
            Log.d("sound", "choice34");
            Utility.setTheAlertModeChoice(Utility.VIBRATE_ONLY);
        } else if (Utility.getSoundChoice(this) && !Utility.getVibrationChoice(this)) {
            Log.d("sound", "choice17");
            Utility.setTheAlertModeChoice(Utility.SOUND_ONLY);
        } else if ((!Utility.getSoundChoice(this)) && (!Utility
                .getVibrationChoice(this))) {
            Log.d("sound", "choice61");
            Utility.setTheAlertModeChoice(Utility.NO_SOUND_AND_VIBRATE);
        }
    }

    /**
     * True when vibration or flash is on, whichever way sound is being switched.
     */
    public boolean canSoundCheckboxClicked() {
        if ((Utility.getVibrationChoice(this) || Utility.getFlashChoice())) {
            return true;
        }

        return false;
    }

    /**
     * Example: with vibration and flash both off, a tap shows the notice and stores nothing,
     * whether the tap would turn sound on or off.
     */
    private void handleSound(boolean state) {

        if (!canSoundCheckboxClicked()) {

            CMSnackbar.make(mSound, getResources().getString(R.string
                            .mode_selection_notice), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        } else {
            // Order: store the choice, recompute the alert mode from it, then update mIsSound and
            // the icon, so the next tap toggles from the stored state.
            Utility.setSoundChoice(this, state);
            setUtilityAlertMode();
            setSoundState(state);


        }
    }

    /**
     * True when flash or sound is on; handleVibration refuses any change otherwise.
     */
    public boolean canVibrationCheckboxClicked() {
        if (Utility.getFlashChoice() || Utility.getSoundChoice(this)) {
            return true;
        } else {
            return false;
        }
    }

    private void handleVibration(boolean state) {

        if (!canVibrationCheckboxClicked()) {

            CMSnackbar.make(mVibrate, getResources().getString(R.string
                            .mode_selection_notice), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            // Same order as handleSound: store, recompute the alert mode, then update the icon and
            // mIsVibrate.
            Utility.setVibrationChoice(this, state);
            setUtilityAlertMode();

            setVibrationState(state);
        }
    }

    /**
     * True when vibration or sound is on; handleFlash refuses any change otherwise. The log
     * records the sound choice on both paths.
     */
    public boolean canFlashCheckboxClicked() {
        if (Utility.getVibrationChoice(this) || Utility.getSoundChoice(this)) {
            Log.d("checkbox", String.valueOf(Utility.getSoundChoice(this)));
            return (true);
        } else {

            Log.d("checkbox", String.valueOf(Utility.getSoundChoice(this)));
            return (false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is the request code that setRingtone passes to startActivityForResult. The picked
        // URI is stored as a string and its ringtone title is shown in the row.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Utility.setTheSongSelected(uri.toString());
            mRingTone.setText(RingtoneManager.getRingtone(this, uri).getTitle(this));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleFlash(boolean state) {
        if (!canFlashCheckboxClicked()) {

            CMSnackbar.make(mFlash, getResources().getString(R.string
                            .mode_selection_notice), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        } else {
            // Unlike sound and vibration, the flash choice is stored without a Context.
            // setUtilityAlertMode still runs, though its result depends only on sound and
            // vibration.
            Utility.setFlashChoice(state);
            setUtilityAlertMode();
            setFlashState(state);
        }
    }

    /**
     * Reads auto-start and stop-on-music, both defaulting to true when absent, and pushes them
     * into Utility on every creation. It then sets the three icons and mIs flags from the stored
     * choices.
     */
    private void initialize() {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        final boolean autoStart = sharedPreferences.getBoolean(AUTO_START_PREFERENCE, true);
        final boolean stopOnMusic = sharedPreferences.getBoolean(STOP_ON_MUSIC_PREFERENCE, true);

        Utility.setAutoStart(this, autoStart);
        mSwitch.setChecked(autoStart);
        Utility.setAutoStoppedOnMusic(this, stopOnMusic);
        // Any exception from the flash check is printed and leaves isFlashAvailable false.
        try {
            isFlashAvailable = FlashHandling.isFlashAvailable(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean vibrationCapability = hasVibration();

        boolean flashChoice = Utility.getFlashChoice();

        setFlashState(flashChoice);

        setSoundState(Utility.getSoundChoice(this));

        setVibrationState(Utility.getVibrationChoice(this));
    }

    private boolean hasVibration() {
        return Utility.hasVibration(this);
    }

    /**
     * Opens the system ringtone picker preselected on the stored URI, with the silent and default
     * entries hidden. The result comes back to onActivityResult with code 999.
     */
    public void setRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(Utility.getTheSongSelected()));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        startActivityForResult(intent, 999);
    }


    @Override
    public void onClick(View view) {
        // Each alert icon asks for the opposite of its mIs flag, so those flags must always match
        // the stored choice.
        switch (view.getId()) {
            case R.id.vibrate:
                handleVibration(!mIsVibrate);
                break;
            case R.id.flash:
                handleFlash(!mIsFlash);
                break;
            case R.id.sound:
                handleSound(!mIsSound);
                break;
            // Closes the screen; settings were already stored as each one was changed.
            case R.id.goBack:
                finish();
                break;
            case R.id.ringtoneParent:
                setRingtone();
                break;
            // The pause-detection row opens PauseDetectionActivity; onResume re-syncs the switch
            // when the user returns.
            case R.id.pauseDetection:
                startActivity(new Intent(SettingActivity.this, PauseDetectionActivity.class));
                break;
        }
    }

    /**
     * Mirror the current icon states. Only setSoundState, setVibrationState and setFlashState
     * assign them.
     */
    boolean mIsVibrate = false, mIsSound = false, mIsFlash = false;

    private void setSoundState(boolean state) {
        if (state) {
            mIsSound = true;
            mSound.setImageResource(R.drawable.sound_on);
        } else {
            mIsSound = false;
            mSound.setImageResource(R.drawable.sound_off);
        }
    }

    private void setVibrationState(boolean state) {
        if (state) {
            mIsVibrate = true;
            mVibrate.setImageResource(R.drawable.vibrate_on);
        } else {
            mIsVibrate = false;
            mVibrate.setImageResource(R.drawable.vibrate_off);
        }
    }

    /**
     * Recomputes the alert mode, then fills the volume text from Utility's percentage and the
     * seekbar with the raw index. The null checks guard both rows before they are bound.
     */
    private void updateUI() {
        setUtilityAlertMode();
        if (mVolume != null) {
            mVolume.setText(Utility.getTheVolChoiceInPercentage(maxVolume, 100) + "%");
            // Once mVolumeLoad is true, this setProgress can fire onProgressChanged, which stores
            // the same value back.
            mVolumeSeekbar.setProgress(Utility.getTheVolChoiceApp());
        }
        if (mSensitivity != null) {
            mSensitivity.setText(Utility.getProgress() + "%");
            mSensitivitySeekbar.setProgress(Utility.getProgress());
        }
    }

    private void setFlashState(boolean state) {

        if (state) {
            mIsFlash = true;
            mFlash.setImageResource(R.drawable.flash_on);
        } else {
            mIsFlash = false;
            mFlash.setImageResource(R.drawable.flash_off);
        }
    }

}
