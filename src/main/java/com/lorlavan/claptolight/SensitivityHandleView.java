/*
 * Drives a sensitivity dialog with a seekbar, a detect button, a save button and a countdown
 * label. The detect button either stops a test ring and restores the volume, or starts an
 * automatic measurement through SoundMeter.configureSensitivity with the music stream at full
 * volume, hiding the buttons while it counts down. The SensitivityListener callbacks store the
 * measured amplitude, refresh the seekbar from Utility and show the buttons again. The class is
 * registered as SoundMeter's amplitude listener so outside changes also refresh it, and cancelling
 * or dismissing the dialog stops the measurement and any sound.
 */
package com.lorlavan.claptolight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorlavan.claptolight.fragments.navigation.SettingFragment;
import com.logger.log.AppLogger;
import com.logger.log.Log;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SensitivityHandleView implements SoundMeter.NotifyMaxAmpChoice {


    /**
     * The upper bound that refresh uses to turn the stored amplitude into a seekbar percentage.
     */
    private float maxProgress;

    /**
     * The meter returned by the last measurement that started; the click handler sets it back to
     * null once it stops a test ring.
     */
    private SoundMeter soundMeter = null;

    private DiscreteSeekBar seekbarSensitivity;
    private Button buttonDetect, saveButton;
    private TextView textviewProgress;
    private TextView textviewSensMessage;
    private float maxVolume;
    private int currentVolume;
    private float selectedSensitivity;
    private Dialog dialog;
    private TextView textviewCountDownMessage;
    private SettingFragment settingFragment;
    private Fragment fragment;
    Context context;
    TextView textView;
    AudioManager audioManager;
    /**
     * Static: set true when the user stops a test ring and false when a new measurement starts.
     */
    public static boolean sense = false;

    public SensitivityHandleView(final Context context, final Dialog dialog) {
        this.dialog = dialog;
        this.context = context;
        maxProgress = Utility.getMaxAmplitude();
        buttonDetect = (Button) this.dialog.findViewById(R.id.buttonDetect);
        saveButton = (Button) this.dialog.findViewById(R.id.buttonSave);
        seekbarSensitivity = (DiscreteSeekBar) dialog.findViewById(R.id.seekbarSensitivity);

        buttonDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on every click; the paths that finish a ring set it to true again.
                Utility.canShowLockActivity = false;

                Log.d("valueg", "inside Button");
                // A click during a measurement is ignored.
                if (SoundMeter.isMeasuring()) return;
                // A second press while the test ring plays stops it, drops the meter and puts the
                // label back to check_text.
                if (soundMeter != null && soundMeter.isRingPlaying) {
                    soundMeter.pauseSong();
                    soundMeter = null;
                    if (buttonDetect.getText().equals(context.getResources().getString(R.string.done_text)))
                        Utility.canShowLockActivity = true;


                    buttonDetect.setText(context.getResources().getString(R.string.check_text));

                    Log.d("valueg", "myturn" + seekbarSensitivity.getProgress());

                    sense = true;
                    reqireFullVol(false);

                } else {
                    sense = false;
                    // The seekbar's current amplitude is held for the measurement; each callback
                    // resets it to 0 when done.
                    SoundMeter.tmpAmpChoice = SettingFragment.getSelectecAmp(seekbarSensitivity);
                    configureSensitivity();
                    reqireFullVol(true);
                    // The buttons stay hidden until the countdown finishes or the ring starts.
                    buttonDetect.setVisibility(View.INVISIBLE);
                    saveButton.setVisibility(View.INVISIBLE);
                    textviewCountDownMessage.setVisibility(View.VISIBLE);
                }
            }
        });
        // Cancel and dismiss both stop the measurement and the ring and restore the volume. A
        // cancel is followed by a dismiss, so these calls can run twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Utility.canShowLockActivity = true;
                SoundMeter.cancelConfiguration();
                stopSoundIfCan();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Utility.canShowLockActivity = true;
                SoundMeter.cancelConfiguration();
                stopSoundIfCan();
            }
        });

        // Assigned after the listeners are set; the click handler uses it, which is fine only
        // because clicks come after construction.
        textviewCountDownMessage = (TextView) this.dialog.findViewById(R.id.sensDetectCountDown);
        refresh();
        // Registers this object so maxAmpChanged refreshes the seekbar when SoundMeter changes the
        // amplitude.
        SoundMeter.setNotifyAmpChangeListener(this, context);


    }


    /**
     * Stops a playing ring, then restores the volume whenever a meter exists, since starting it
     * raised the stream to maximum.
     */
    private void stopSoundIfCan() {
        if (soundMeter != null && soundMeter.isRingPlaying) {
            soundMeter.pauseSong();
            Utility.canShowLockActivity = true;
        }
        // A measurement or test ring started from the button raised the music stream to maximum.
        if (soundMeter != null)
            reqireFullVol(false);
    }

    /**
     * Reloads the maximum and the chosen amplitude from Utility and sets the seekbar to their
     * percentage.
     */
    public void refresh() {
        maxProgress = Utility.getMaxAmplitude();
        selectedSensitivity = Utility.getRealAmpChoice();
        seekbarSensitivity.setProgress(Utility.getPercentFromValuex(selectedSensitivity, maxProgress, true));
        AppLogger.d("Max progress", maxProgress + "");
    }


    /**
     * Does nothing while a measurement runs; a null result from SoundMeter leaves the previous
     * meter in place.
     */
    public void configureSensitivity() {

        if (SoundMeter.isMeasuring())
            return;

        SoundMeter newSoundMeter = SoundMeter.configureSensitivity(context, new SoundMeter.SensitivityListener() {
            @Override
            public void soundMeasurement(float maxAmp) {
                // On a result the amplitude is saved, the seekbar redrawn, the buttons shown again
                // and the held amplitude cleared.
                Toast.makeText(context, "Sensitivity has been configured", Toast.LENGTH_SHORT).show();
                Log.d("soundsense", "configursensvity");
                Utility.setMaxAmpChoiceFromAuto(maxAmp);
                refresh();
                AppLogger.d("Maximum Amp callback", maxAmp + "");
                buttonDetect.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                textviewCountDownMessage.setVisibility(View.INVISIBLE);
                SoundMeter.tmpAmpChoice = 0;
            }

            @Override
            public void countDownTimer(int countDown, boolean finished) {
                // At the end of the countdown the label changes to done_text only if the test ring
                // is already playing.
                if (finished) {
                    if (soundMeter != null && soundMeter.isRingPlaying) {
                        buttonDetect.setText(context.getResources().getString(R.string.done_text));
                        Utility.canShowLockActivity = true;
                    }
                    textviewCountDownMessage.setVisibility(View.INVISIBLE);
                    buttonDetect.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    SoundMeter.tmpAmpChoice = 0;

                } else {
                    // For example a countDown of 5 shows the waiting_claps text followed by " 5".
                    String timeCountDown = context.getResources().getString(R.string.waiting_claps) + " " + countDown;
                    textviewCountDownMessage.setText(timeCountDown);
                }
            }

            @Override
            public void ringing() {
                buttonDetect.setText(context.getResources().getString(R.string.done_text));
                Utility.canShowLockActivity = true;
                textviewCountDownMessage.setVisibility(View.INVISIBLE);
                buttonDetect.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
            }
        }, 1000 * 100, true);
        if (newSoundMeter != null) {
            soundMeter = null;
            soundMeter = newSoundMeter;
        }
    }

    /**
     * The cast truncates before comparing: 2.9 becomes 2 and fails, 3.0 passes.
     */
    public static boolean isAmpChoiceAcceptableFromAutoConfiguration(float realAmpChoice) {
        return (int) realAmpChoice > 2;

    }

    @Override
    public void maxAmpChanged() {
        refresh();
    }

    /**
     * Cancels a running measurement and shows the detect button again with the countdown cleared;
     * it does nothing when no measurement is running.
     */
    public void suspendApp() {
        if (SoundMeter.isMeasuring()) {
            SoundMeter.cancelConfiguration();
            buttonDetect.setVisibility(View.VISIBLE);
            textviewCountDownMessage.setText("");
            textviewCountDownMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the detect button label back to check_text.
     */
    public void resetValues() {
        buttonDetect.setText(context.getString(R.string.check_text));
    }

    /**
     * true sets the music stream to its maximum; false sets it to Utility.getTheVolChoiceApp, not
     * to the level it had before. Flag 0 shows no volume UI.
     */
    public void reqireFullVol(boolean needFullVol) {
        Log.d("soundsense", "ringtone");
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        currentVolume = Utility.getTheVolChoiceApp();
        if (needFullVol) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) maxVolume, 0);

        } else {

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }
}
