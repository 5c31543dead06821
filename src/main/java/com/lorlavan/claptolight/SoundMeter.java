/*
 * Listens to the microphone through one shared SoundMeter, smooths the level with an exponential
 * moving average and counts sharp spikes as claps, then rings, vibrates, flashes the torch and
 * wakes the screen. startRecording starts a MediaRecorder and detectSound, whose Timer fires every
 * 20 ms and posts one detection pass onto mHandler. Each pass reads the smoothed level, keeps the
 * last five readings and checks whether a reading jumps to more than six times the one before it.
 * Three such spikes, each within about 600 ms of the last, call reactToSound, which posts
 * notifications, opens LockActivity and calls playSong; pauseSong and pauseRecording undo this.
 * configureSensitivity runs the same loop for a fixed number of passes, either to measure a clap
 * level or to test the ring, and reports progress through SensitivityListener. State is shared
 * through static flags here and in Utility, and getInstance resets the run flags on every call.
 */
package com.lorlavan.claptolight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorlavan.claptolight.ScreenOnOffBroadCast.ScreenOnOffBroadCast;
import com.lorlavan.claptolight.broadcastreceivers.NotificationSoundReceiver;
import com.logger.log.AppLogger;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple class that uses the Android MediaRecorder class
 * to monitor the amplitude of the sound received through the mic.
 * <p>
 * It uses an <i>exponential moving average</i> for smoothing out the raw amplitude data.
 * </p>
 */

public class SoundMeter {

    /**
     * Zero marks that no temporary threshold is set; while tmpAmpChoice equals it, each pass uses
     * the saved threshold from Utility instead of filtering tmpAmpChoice.
     */
    public static final float DEFAULT_TMP_AMP_VALUE = 0F;
    /**
     * Static so pauseSong can cancel notification id 0 posted by displayPlayingNotification; it
     * stays null until that method has run once.
     */
    public static NotificationManager notificationManager;

    /**
     * Action broadcast when the playing notification is tapped; the same string filters the
     * receiver registered in displayPlayingNotification.
     */
    public static final String KEY_REMOVE_NOTIFICATION = "com.lorlavan.claptofind.SoundMeter.pauseSound";

    public static float tmpAmpChoice = DEFAULT_TMP_AMP_VALUE;
    private static final String SOUND_CHECKBOX_PREFERENCE = "sound_checkbox_preference";
    private static final String VIBRATION_CHECKBOX_PREFERENCE = "vibration_checkbox_preference";
    private static final String FLASH_CHECKBOX_PREFERENCE = "flash_checkbox_preference";
    /**
     * Spikes needed in normal listening or a ring test before reactToSound runs; a measurement run
     * needs NUMBER_OF_CLAPS_FOR_SETTING, one more.
     */
    private static final int NUMBER_OF_CLAPS = 3;
    private static final int NUMBER_OF_CLAPS_FOR_SETTING = 4;
    private static final String TAG = "SoundMeter";
    /**
     * Length in ms of the clap timer; if it finishes before the next spike, the clap count drops
     * back to 0.
     */
    private static final int DELAY_FOR_CLAP_RESET = 600;

    /**
     * The one instance handed out by getInstance; destroy clears it so a later call builds a new
     * one.
     */
    private static SoundMeter sharedInstance = null;
    private boolean isFlash;
    public boolean isRingPlaying;
    public boolean isVibrationOn;
    public boolean isFlashOn;
    private boolean isSound;
    private boolean isVibration;
    public boolean isRecording;
    static boolean isStarted = false;
    private boolean isForMeasurement = false;
    private boolean respondByRing = false;

    Handler mHandler;
    boolean isClapTimerStarted;
    CountDownTimer mCountDownTimerCountClaps;
    int countOfClaps;
    Vibrator v;
    private SensitivityListener sensitivityListener;
    private NotifyMaxAmpChoice changedMaxAmpListener;
    public ClapMonitorService parentService;
    Context context;
    PowerManager.WakeLock wl;
    private Dialog detectDialog;


    MediaPlayer mediaPlayerInstance;
    float ampDetected;
    private boolean calledForConfirm = false;
    private FlashHandling flashHandling = null;

    boolean isFromClap;
    /**
     * Number of passes a measurement or ring test lasts, set by configureSensitivity as millisec /
     * 200; the default of 10 applies only if that was never called.
     */
    private int noOfCallRequiredInMeasurement = 10;
    /**
     * Weight of the newest reading in getAmplitudeEMA; 0.5 gives the new reading and the running
     * average equal shares.
     */
    private static final double EMA_FILTER = 0.5;
    /**
     * Static flag for an active recording, set once MediaRecorder starts and cleared in
     * pauseRecording; configureSensitivity refuses to start while it is true, and pauseSong stops
     * recording only while it is.
     */
    private static boolean isSoundMeterOn = false;

    private float mEMA = 0.0F;
    /**
     * Loudest smoothed reading since the run began; the measurement run reports it and
     * reactToSound compares it with the stored maximum.
     */
    private float maximumAmp = 0f;

    /**
     * Reading from the pass before ampDetected, used to tell whether the level is rising.
     */
    float amplitudePrevious;

    private MediaRecorder mRecorder;
    /**
     * Last five smoothed readings, newest at index 0; each pass shifts them one slot older, and
     * only indices 0 to 2 feed the spike ratios.
     */
    private float[] empValues = new float[5];
    private static final int clapDivisor = 50;
    private int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private int sampleRate = 44100;
    private int frameByteSize = 2048;
    byte[] buffer;
    private LinkedList<Boolean> whistleResultList = new LinkedList<>();
    private int whistleCheckLength = 3;
    private int whistlePassScore = 3;
    private int numWhistles;


    /**
     * Passes left in a measurement or ring test, refreshed in steps of 50; listeners get it
     * divided by 50.
     */
    int tick;
    /**
     * Passes counted since detectSound started a measurement or ring test.
     */
    private int call = 0;
    CountDownTimer countDownTimer;
    TimerTask timerTask;
    Runnable runnable;

    boolean isReadyToDetect = true;

    /*Constructor*/
    private SoundMeter(Context context) {
        // The Handler binds to the looper of the thread that builds the first instance, and every
        // detection pass runs there.
        this.context = context;
        mHandler = new Handler();
        countOfClaps = 0;
        for (int i = 0; i < 5; i++)
            empValues[i] = 0f;
    }

    public static SoundMeter getInstance(Context context) {

        // The context from the first call is kept for the life of the instance; contexts passed
        // later are ignored.
        if (sharedInstance == null)
            sharedInstance = new SoundMeter(context);

        // Every call clears the measurement and ring-test flags and the running maximum, so
        // configureSensitivity sets its flags after this call.
        sharedInstance.isForMeasurement = false;
        sharedInstance.respondByRing = false;
        sharedInstance.maximumAmp = 0;

        return sharedInstance;
    }

    /**
     * This method initiates recording audio from the device mic
     */
    SharedPreferences sharedPreferences;

    /**
     * Builds a recorder only when none exists; with one already present it goes straight to
     * rebuilding the clap timer. Audio goes to an .m4a file named by the current time in the app's
     * external files folder, while detection reads the level from getMaxAmplitude.
     */
    protected void startRecording() {

        AppLogger.d(TAG, "in start recording");

        if (mRecorder == null) {


            mRecorder = new MediaRecorder();

            // A failure to bind the mic shows a message and drops the recorder, so the next call
            // sets up a new one.
            try {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (Exception ex) {
                Toast.makeText(context, R.string.mic_bind_text, Toast.LENGTH_LONG).show();
                mRecorder.release();
                mRecorder = null;
                return;
            }

            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(context.getExternalFilesDir("").getAbsoluteFile().toString() + "/" + System.currentTimeMillis() + ".m4a");

            try {
                mRecorder.prepare();
                mRecorder.start();
                // Set before detectSound so the first passes see a live meter; the average
                // restarts from 0 so the last session's level does not carry into the first
                // readings.
                isSoundMeterOn = true;
                mEMA = 0.0F;
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                setPhoneForAlert(audioManager, Utility.getTheAlertModeChoice());
                detectSound();

            } catch (IOException e) {
                AppLogger.e(TAG, "prepare() failed");
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                mRecorder.release();
                mRecorder = null;
            } catch (Exception e) {
                mRecorder.release();
                mRecorder = null;
                if (context != null) {
                    Toast.makeText(context, R.string.mic_already_used_txt, Toast.LENGTH_LONG).show();
                    Utility.setServiceStarted(false);
                    context.stopService(new Intent(context, ClapMonitorService.class));
                }

                if (sensitivityListener != null && !respondByRing) {
                    sensitivityListener.countDownTimer(-1, true);
                }
            }
        }
        // Rebuilt on every call, even when the recorder failed to start. After a spike the next
        // pass starts it, and onFinish clears the count, so claps further apart than 600 ms start
        // over.
        mCountDownTimerCountClaps = new CountDownTimer(DELAY_FOR_CLAP_RESET, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                countOfClaps = 0;
                isClapTimerStarted = false;
                mCountDownTimerCountClaps.cancel();
            }
        };
    }

    /**
     * Posts the custom ringing notification under id 0, the id pauseSong cancels. FLAG_NO_CLEAR
     * keeps it from being removed by clearing notifications, and tapping it broadcasts
     * KEY_REMOVE_NOTIFICATION to the NotificationSoundReceiver registered here.
     */
    private void displayPlayingNotification() {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews customNotificationView = new RemoteViews(context.getPackageName(), R.layout.sound_detection_notification_layout);

        NotificationCompat.Builder notBuild = new NotificationCompat.Builder(context)
                .setSmallIcon(Utility.getNotificationIcon())
                .setTicker(context.getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setColor(Color.BLACK)
                .setAutoCancel(true)
                .setContent(customNotificationView);


        Intent actionIntent = new Intent(SoundMeter.KEY_REMOVE_NOTIFICATION);
        PendingIntent pendingIntentRemove = PendingIntent.getBroadcast(context, 0, actionIntent, 0);
        notBuild.setContentIntent(pendingIntentRemove);

        Notification notification = notBuild.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;
        NotificationSoundReceiver notificationSound = new NotificationSoundReceiver();
        notificationManager.notify(0, notification);
        context.registerReceiver(notificationSound, new IntentFilter(SoundMeter.KEY_REMOVE_NOTIFICATION));
    }


    /**
     * Starts the alarm: saves the phone's current music volume through Utility before applying the
     * app's own, plays the selected song on a loop with the torch on, vibrates, wakes the screen
     * and starts blinking. Each part checks its own preference; a ring test plays the song
     * regardless of the sound choice but skips vibration and blinking.
     */
    public void playSong() throws IOException {

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Utility.setTheVolChoiceOnPhone(context, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Uri songUri = Uri.parse(Utility.getTheSongSelected());

        // A player is created only if none exists; MediaPlayer.create returns null when the song
        // URI cannot be opened, and then nothing plays.
        if ((Utility.getSoundChoice(context) || respondByRing) && mediaPlayerInstance == null) {
            Log.d(TAG, "soundOn");
            mediaPlayerInstance = MediaPlayer.create(context, songUri);

            if (mediaPlayerInstance != null) {

                mediaPlayerInstance.setAudioStreamType(AudioManager.STREAM_MUSIC);
                Utility.volumeChange(context, Utility.getTheVolChoiceApp());
            }
        }

        // isRingPlaying stops a second start, and a second notification, while the alarm is
        // already running.
        if (isRingPlaying == false && mediaPlayerInstance != null && !mediaPlayerInstance.isPlaying()) {
            Log.d(TAG, "soundstart");
            mediaPlayerInstance.setLooping(true);
            mediaPlayerInstance.start();
            flash(context, true);
            isRingPlaying = true;
            displayPlayingNotification();
        }

        if ((Utility.getVibrationChoice(context) && !respondByRing)) {
            startThePhoneVib();
        } else {

            isVibrationOn = false;
        }

        unlockScreen();

        try {

            Log.d(TAG, "flashHandling" + Utility.getFlashChoice());
            if (FlashHandling.isFlashAvailable(context) && Utility.getFlashChoice() && !respondByRing) {
                // Utility.isReadyToFlashDetect lets only one blinker start until pauseSong sets it
                // back to true.
                if (Utility.isReadyToFlashDetect) {
                    flashHandling = new FlashHandling(context);
                    flashHandling.startBlinking();
                    isFlashOn = true;
                    Log.d("flashsense", "flash");
                }
                Utility.isReadyToFlashDetect = false;
            }
        } catch (Exception ex) {
        }

        // Only the ring test reports back, so the listener learns the song has started.
        if (sensitivityListener != null && respondByRing) {
            Log.d("soundsense", "ringing");
            sensitivityListener.ringing();
        }
    }

    /**
     * Switches the torch of the first listed camera on or off. A CameraAccessException is only
     * printed, leaving the torch as it was.
     */
    @SuppressLint("NewApi")
    public void flash(Context context, boolean value) {
        CameraManager mCameraManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        String mCameraId;
        try {
            mCameraId = mCameraManager.getCameraIdList()[0];

            mCameraManager.setTorchMode(mCameraId, value);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Undoes playSong: broadcasts ACTION_FINISH, turns the torch off, cancels notification 0,
     * releases the player, stops vibration and blinking and lets the screen sleep. The clap count
     * restarts, and recording stops only while the screen is on and the meter is running;
     * otherwise listening goes on.
     */
    public void pauseSong() {

        Intent intent = new Intent("com.lorlavan.claptolight.ACTION_FINISH");
        context.sendBroadcast(intent);

        flash(context, false);
        isRingPlaying = false;
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }

        // The player is stopped, released and set to null only if it is still playing at this
        // point, which lets playSong create a new one later.
        if (mediaPlayerInstance != null && mediaPlayerInstance.isPlaying()) {
            mediaPlayerInstance.stop();
            Log.d(TAG, "mediaPlayer reset");
            mediaPlayerInstance.reset();
            mediaPlayerInstance.release();
            mediaPlayerInstance = null;
        }

        if (v != null) {
            v.cancel();
            isVibrationOn = false;
        }

        if (flashHandling != null) {
            flashHandling.stopBlinking();
            flashHandling = null;
            isFlashOn = false;
            Utility.isReadyToFlashDetect = true;
        }

        lockScreen();

        countOfClaps = 0;

        if (ScreenOnOffBroadCast.isScreenOn() && isSoundMeterOn) {

            pauseRecording();
        }
    }

    /**
     * This method stops a recording in progress - called when stop button is hit
     */
    public void pauseRecording() {
        // Stops new detection passes by cancelling timerTask, then stops and releases the
        // recorder. The recorder and meter flag are cleared even when nothing was running, so the
        // next startRecording builds a fresh recorder.
        AppLogger.d("Call service", "In side PauseRecording");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }

        if (null != mRecorder && isSoundMeterOn) {

            try {
                // stop throws a RuntimeException when no valid audio was captured; it is ignored
                // so the recorder is still reset and released.
                mRecorder.stop();
            } catch (RuntimeException ex) {
            }

            mRecorder.reset();
            mRecorder.release();
        }

        mRecorder = null;
        isSoundMeterOn = false;

        if (isForMeasurement == false && respondByRing == false) {
            isForMeasurement = false;
        }
    }


    /**
     * Releases the wake lock taken by unlockScreen if it is held, letting the screen turn off
     * again; the lock object is kept for reuse.
     */
    private void lockScreen() {

        if (wl != null) {

            if (wl.isHeld())
                wl.release();
        }
    }


    /**
     * Schedules the detection loop: the Timer fires from time 0 every 20 ms and posts one pass
     * onto mHandler, so the passes run on the Handler's thread. For a measurement or ring test it
     * first resets the pass counter and sends the starting countdown, e.g. 50 passes give (50 - 0)
     * / 50 = 1.
     */
    private void detectSound() {

        if (isForMeasurement || respondByRing) {
            call = 0;
            if (call % 50 == 0) {
                if (sensitivityListener != null) {
                    sensitivityListener.countDownTimer((noOfCallRequiredInMeasurement - call) / 50, false);
                }
            }
        }

        maximumAmp = 0;

        runnable = new Runnable() {
            @Override
            public void run() {
                // The threshold is read on every pass, so a change to tmpAmpChoice or the saved
                // choice takes effect within 20 ms.
                float ampNeeded = tmpAmpChoice != DEFAULT_TMP_AMP_VALUE ? Utility.getAmpByFilter(tmpAmpChoice):Utility.getTheAmpChoice();
                Utility.getTheRingtoneTimeoutChoice();
                if (mRecorder != null) {
                    amplitudePrevious = ampDetected;
                    ampDetected = getAmplitudeEMA();
                }

                // The reset timer starts on the first pass after a spike; a new spike cancels it
                // and the next pass starts it from full, so each clap must follow the last within
                // about 600 ms.
                if (countOfClaps > 0 && !isClapTimerStarted) {
                    mCountDownTimerCountClaps.start();
                    isClapTimerStarted = true;
                }

                float av1 = 0, av2 = 0;

                if (maximumAmp < ampDetected)
                    maximumAmp = ampDetected;

                // Shift the history one slot older, dropping the oldest, before storing the newest
                // reading at index 0.
                for (int i = 3; i >= 0; i--)
                    empValues[i + 1] = empValues[i];
                empValues[0] = ampDetected;

                // With a low threshold every reading counts as rising
                float ampRise = ampDetected - amplitudePrevious;
                if (ampNeeded <= 3.0F)
                    ampRise = 1.0F;

                // Once the count reaches noOfCallRequiredInMeasurement, recording stops and
                // timerTask is cancelled, so no new passes are scheduled; the rest of this pass
                // still runs.
                if (isForMeasurement || respondByRing) {
                    call++;
                    if (call >= noOfCallRequiredInMeasurement) {
                        pauseRecording();
                    }

                    // tick is refreshed on every 50th call, so it steps down in 50s, and on the
                    // last call, where it reaches 0. E.g. 100 calls report 50 at call 50 and 0 at
                    // call 100. Until the first refresh it keeps the value set in
                    // configureSensitivity.
                    if (call % 50 == 0 || call == noOfCallRequiredInMeasurement) {
                        tick = noOfCallRequiredInMeasurement - call;
                    }

                    // completed is true only once tick reaches 0, which tells the listener the run
                    // is over.
                    boolean completed = false;
                    if (tick == 0)
                        completed = true;

                    if (respondByRing && sensitivityListener != null) {
                        sensitivityListener.countDownTimer(tick / 50, completed);
                    }

                    // Measurement run: a ratio over 600 means the newest reading is more than six
                    // times the one before it, or that one more than six times its predecessor;
                    // e.g. 0.5 then 3.5 gives 700. Four such spikes end the run and report the
                    // loudest reading.
                    if (sensitivityListener != null && respondByRing == false) {
                        if (ampDetected > ampNeeded) {
                            // With a zero divisor, float division gives Infinity for a positive
                            // numerator, which passes the 600 check.
                            av1 = (empValues[0] / empValues[1]) * 100;
                            av2 = (empValues[1] / empValues[2]) * 100;
                            AppLogger.d(TAG, "Amp detector " + empValues[0]);
                            AppLogger.d(TAG, "Amp detector " + empValues[1]);
                            AppLogger.d(TAG, "Amp detector " + av1);
                            AppLogger.d(TAG, "Amp detector " + empValues[1]);
                            AppLogger.d(TAG, "Amp detector " + empValues[2]);
                            AppLogger.d(TAG, "Amp detector " + av2);
                            if (av2 > 600 || av1 > 600) {


                                if (mCountDownTimerCountClaps != null && isClapTimerStarted) {
                                    mCountDownTimerCountClaps.cancel();
                                    isClapTimerStarted = false;
                                }

                                countOfClaps++;

                                // The next pass takes this 1 as amplitudePrevious, so its rise is
                                // measured from 1; empValues and maximumAmp already hold the real
                                // reading.
                                ampDetected = 1;
                                AppLogger.d(TAG, "Amp detector " + ampDetected + " Need EMp "
                                        + ampNeeded + " Clap Number " + countOfClaps);
                                if (countOfClaps == NUMBER_OF_CLAPS_FOR_SETTING) {
                                    AppLogger.d(TAG, "Amp detector " + countOfClaps + "detected");
                                    pauseRecording();
                                    sensitivityListener.soundMeasurement(maximumAmp);
                                }
                            }
                        } else
                            {
                            // Below the threshold, the listener gets the current countdown on each
                            // pass and Utility.calledForConfirm is set.
                            Utility.calledForConfirm = true;
                            sensitivityListener.countDownTimer(tick / 50, completed);
                        }
                    }

                }

                // Normal listening and ring tests: a reading above the threshold whose rise is not
                // negative is checked with the same six-times ratio. Measurement runs are left out
                // here since the block above counts their spikes.
                if (ampDetected > ampNeeded && mRecorder != null
                        && isSoundMeterOn && ampRise >= 0 && !isForMeasurement) {
                    av1 = (empValues[0] / empValues[1]) * 100;
                    av2 = ((empValues[1] / empValues[2])) * 100;
                    if (av2 > 600 || av1 > 600) {


                        if (mCountDownTimerCountClaps != null && isClapTimerStarted) {
                            mCountDownTimerCountClaps.cancel();
                            isClapTimerStarted = false;
                        }

                        countOfClaps++;

                        ampDetected = 1;


                        AppLogger.d(TAG, "Amp detector  " + empValues[0]);
                        AppLogger.d(TAG, "Amp detector  " + empValues[1]);
                        AppLogger.d(TAG, "Amp detector average1" + av1);
                        AppLogger.d(TAG, "Amp detector average " + av2);
                        AppLogger.d(TAG, "Amp detector " + ampDetected +
                                " Need EMp " + ampNeeded + " Clap Number " + countOfClaps);
                        // The third spike triggers the alarm. reactToSound resets the count only
                        // when it goes ahead; if it returns early the count stays at 3 and further
                        // spikes pass it, so the 600 ms timer has to clear it first.
                        if (countOfClaps == NUMBER_OF_CLAPS) {
                            Log.d(TAG, "detected");
                            try {
                                reactToSound();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if(sensitivityListener != null)
                                sensitivityListener.countDownTimer(-1,true);

                            // In a ring test the trigger also ends recording and clears
                            // respondByRing.
                            if (respondByRing && isSoundMeterOn) {
                                pauseRecording();
                                respondByRing = false;

                                if(sensitivityListener != null)
                                    sensitivityListener.countDownTimer(-1,true);
                            }
                        }
                    }
                    AppLogger.d(TAG, "Amp detector Numberoutside " + empValues[0]);
                    AppLogger.d(TAG, "Amp detector  Numberoutside" + empValues[1]);
                    AppLogger.d(TAG,"Amp detector Numberoutside average1" + av1);
                    AppLogger.d(TAG, "Amp detector Numberoutside average" + av2);
                    AppLogger.d(TAG, "Amp detector Numberoutside" + ampDetected +
                            " Need EMp " + ampNeeded + " Clap Numberoutside " + countOfClaps);
                }
            }
        };
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(runnable);
            }
        };
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, 0, 20);
    }


    /**
     * Vibrates in a loop: the pattern waits 0 ms, then alternates 500 ms on and 1000 ms off, and
     * repeat index 1 restarts it from the first buzz until cancel is called.
     */
    private void startThePhoneVib() {
        v = null;
        v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            long[] pattern = {0, 500, 1000, 500, 1000, 500, 1000,
                    500, 1000, 500, 1000, 500, 1000,
                    500, 1000, 500, 1000, 500, 1000,
                    500, 1000, 500, 1000, 500, 1000,
                    500, 1000, 500, 1000, 500, 1000,
                    500, 1000, 500, 1000, 500, 1000,
                    500};
            v.vibrate(pattern, 1);
            isVibrationOn = true;
        } else
            Toast.makeText(context, R.string.vibration_not_support_txt, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on the third clap. It returns early, keeping the clap count, when Utility says not to
     * react; when reacting is blocked by the music player it posts a music-player notification
     * instead. Otherwise it posts the pause notification, hides the activity's pause message,
     * shows LockActivity if enabled, starts the alarm and updates the stored maximum.
     */
    private void reactToSound() throws IOException {
        if (Utility.canReactToSound(context)) {

            if (!Utility.canReactOnMusicPlayer(context)) {

                if (parentService != null) {

                    parentService.createMusicPlayerNotification();
                }
                Log.d(TAG, "false react to sound  Music");
                return;
            }

            if (parentService != null) {
                parentService.createPauseNotification();

                // Falls back to the static MainActivity.instance, then to the context if it is a
                // MainActivity, to find an activity to update.
                if (parentService.activity == null) {
                    parentService.activity = MainActivity.instance;
                    if(parentService.activity == null)
                    {
                        if(context instanceof MainActivity)
                        {
                            parentService.activity = (MainActivity)context;
                        }
                    }
                }

                if (parentService.activity != null)
                    parentService.activity.hidePauseMessage();
            }

        } else {
            Log.d(TAG, "false react to sound");
            return;
        }

        countOfClaps = 0;
        Log.d(TAG, "responding");


        if (Utility.canShowLockActivity) {
            // From Android 10 (Q), LockActivity is opened through a high-priority
            // full-screen-intent notification with id 10002 rather than by startActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(context.getApplicationContext(), LockActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                        0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = new NotificationCompat.Builder(context.getApplicationContext(), ClapMonitorService.CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle("Clap To Find")
                        .setContentText("found the phone")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setFullScreenIntent(pendingIntent,true)
                        .build();

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.notify(10002, notification);

            } else {
                Intent intent = new Intent(context, LockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Using the current time as the action makes each launch Intent differ from the
                // previous one.
                intent.setAction(Long.toString(System.currentTimeMillis()));
                context.startActivity(intent);
            }
        }


        Log.d(TAG, "react to sound in");
        isFromClap = false;
        // When vibration is chosen, the torch turns on first; playSong below then rings, vibrates
        // and flashes as chosen. Both act only if the ring is not already playing.
        if (isRingPlaying == false && Utility.getVibrationChoice(context)) {
            flash(context, true);
            Log.d(TAG, "react to sound both");
            unlockScreen();
        }

        isFromClap = true;

        // The first trigger starts the alarm and sets isReadyToDetect to false.
        if (isRingPlaying == false) {

            Log.d(TAG, "playsong");
            playSong();
            unlockScreen();
            isReadyToDetect = false;

        } else if (isRingPlaying || Utility.getVibrationChoice(context)) {
            // Reached only when the ring is already playing: the extra claps stop recording if the
            // screen is on.
            Log.d(TAG, "notplaysong" + isVibrationOn);

            if (ScreenOnOffBroadCast.isScreenOn())
                pauseRecording();

            isReadyToDetect = false;
        }

        // If this run's loudest reading beats the stored maximum, Utility records it and the
        // listener is told; e.g. stored 4.0 and run maximum 5.2 stores 5.2. The run maximum then
        // restarts from 0.
        float max = Utility.getMaxAmplitude();
        if (this.maximumAmp > max) {
            Utility.detectNewChangeMax(maximumAmp);
            if (changedMaxAmpListener != null) {
                com.logger.log.Log.d(TAG, "imaxchange");
                changedMaxAmpListener.maxAmpChanged();
            }
        }

        maximumAmp = 0;
    }

    /**
     * Wakes and brightens the screen with a wake lock built once and reused; acquire has no
     * timeout, so the lock stays held until lockScreen releases it.
     */
    private void unlockScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        if (wl == null) {
            wl = powerManager.newWakeLock
                    (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "tag:lock");
        }
        if (wl != null && !wl.isHeld())
            wl.acquire();
    }


    /**
     * Sets Utility's static sound and vibration flags from the alert mode. Mode 68 copies the
     * device ringer mode, with silent clearing both, and any unlisted mode leaves the flags as
     * they were; the AudioManager is read only for mode 68.
     */
    public void setPhoneForAlert(AudioManager audio, int alertMode) {
        switch (alertMode) {

            case Utility.SOUND_ONLY:
                Utility.isVibrationOn = false;
                Utility.isSoundOn = true;

                break;

            case Utility.VIBRATE_ONLY:
                Utility.isVibrationOn = true;
                Utility.isSoundOn = false;

                break;

            case Utility.SOUND_AND_VIBRATE:
                Utility.isVibrationOn = true;
                Utility.isSoundOn = true;
                break;

            case Utility.NO_SOUND_AND_VIBRATE:
                Utility.isVibrationOn = false;
                Utility.isSoundOn = false;
                break;

            case 68:
                Utility.isVibrationOn = audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
                Utility.isSoundOn = audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
                break;
            default:

                break;
        }
    }

    /**
     * For the VU Meter - method returns the most recent amplitude value, scaled down by 2700
     */

    public float getAmplitude() {
        // getMaxAmplitude returns the peak since its previous call, so each pass sees the loudest
        // sample since the last pass; e.g. 5400 / 2700 = 2.0, and a 16-bit peak of 32767 maps to
        // about 12.1.
        if (mRecorder != null) {
            return (mRecorder.getMaxAmplitude() / 2700.0F);
        } else {
            return 0;
        }

    }

    /**
     * For the VU Meter - method returns the most recent amplitude value,
     * after passing through the <i>exponential moving average filter</i>.<br/>This will result in
     * smoother changes rather than the rather jumpy movement observed when
     * using the <i>getAmplitude()</i> method.
     */

    public float getAmplitudeEMA() {
        // Each call folds one new reading into mEMA, so calls made outside the detection loop
        // shift the average too. From 0, two readings of 2.0 give 1.0 then 1.5.
        double amp = getAmplitude();
        mEMA = (float) ((EMA_FILTER * amp) + (1.0 - EMA_FILTER) * mEMA);
        return mEMA;
    }


    /**
     * Sets/Adds a sensitivity event listener for the sound measurement process
     *
     * @param sensitivityListener - The event listener
     * @see SensitivityListener
     */

    public void setSensitivityMeasurementListener(final SensitivityListener sensitivityListener) {
        // Replaces any previous listener; cancelConfiguration sets it back to null.
        Log.d("soundsense", "listener");
        this.sensitivityListener = sensitivityListener;
    }

    /**
     * Start measuring the sound detected by the device mic for a specific duration of time (given).<br/>
     * Attach an event listener before calling this method!!
     *
     * @param millisec duration of time measure in millisec. Note: Should not be less than 3000 millisec
     * @see SensitivityListener
     */
    public static SoundMeter configureSensitivity(Context context, final SensitivityListener sensitivityListener, float millisec, boolean for_ring) {

        // Returns null without starting while the meter is on, and throws below 3000 ms. The run
        // lasts millisec / 200 passes, e.g. 10000 ms gives 50, and tick starts at that count.
        // for_ring selects the ring test, otherwise a clap-level measurement; the listener is
        // attached before startRecording so the first countdown reaches it.
        if (isSoundMeterOn)
            return null;

        if (millisec < 3000) {
            throw new RuntimeException("SoundMeter: Millisec should not less than 3000 in configureSensitivity()");
        }

        SoundMeter soundMeter = SoundMeter.getInstance(context);
        soundMeter.noOfCallRequiredInMeasurement = (int) (millisec / 200);
        soundMeter.tick = soundMeter.noOfCallRequiredInMeasurement;
        if (for_ring) {
            soundMeter.respondByRing = for_ring;

            Log.d("soundsense", "soundmeterconfigursensvity");
        } else {
            soundMeter.isForMeasurement = true;
            Log.d("soundsense", "forMeasurement");
        }
        soundMeter.setSensitivityMeasurementListener(sensitivityListener);
        soundMeter.startRecording();

        return soundMeter;
    }


    /**
     * Stops any running recording, whether a measurement or normal listening, tells the listener
     * the run ended with (-1, true) and detaches it so later passes send no more updates.
     */
    public static void cancelConfiguration() {

        if (isSoundMeterOn && sharedInstance != null)
            sharedInstance.pauseRecording();


        if (sharedInstance != null && sharedInstance.sensitivityListener != null) {
            sharedInstance.sensitivityListener.countDownTimer(-1, true);
            sharedInstance.sensitivityListener = null;
        }
    }


    /**
     * Method to get current measuring state
     */
    public static boolean isMeasuring() {
        // True for any active recording, not only a measurement run.
        return isSoundMeterOn;
    }


    /**
     * Callbacks for measurement and ring-test runs: soundMeasurement gets the loudest reading
     * after four spikes, ringing fires when a ring test starts the song, and countDownTimer gets
     * the remaining passes divided by 50, with (-1, true) sent when a run ends early or on a clap
     * trigger.
     */
    public interface SensitivityListener {

        /**
         * Received when sound is detected
         *
         * @param maxAmpDetected - the highest amplitude detected during the measurement
         */
        void soundMeasurement(float maxAmpDetected);

        void ringing();

        void countDownTimer(int tick , boolean onFinished);
    }

    /**
     * Told when reactToSound stores a new loudest reading through Utility.
     */
    public interface NotifyMaxAmpChoice {

        void maxAmpChanged();
    }

    /**
     * Goes through getInstance, so it also clears the measurement and ring-test flags and the
     * running maximum.
     */
    public static void setNotifyAmpChangeListener(NotifyMaxAmpChoice notifyMaxAmpChoice, Context context) {

        SoundMeter soundMeter = SoundMeter.getInstance(context);
        soundMeter.changedMaxAmpListener = null;
        soundMeter.changedMaxAmpListener = notifyMaxAmpChoice;
    }


    /**
     * Only clears the shared reference, so the next getInstance builds a new instance; this
     * instance's recorder, player and timers are left as they are.
     */
    public void destroy() {
        Log.d("weekday", "sound destroy");
        sharedInstance = null;
    }
}
