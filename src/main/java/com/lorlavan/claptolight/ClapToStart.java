/*
 * Runs the microphone sensitivity calibration for a MainActivity screen and shows its result.
 * callConfiguration starts a SoundMeter measurement with a listener. Each countdown tick updates
 * the countdown text and progress ring. A peak of at least 1 opens a confirm dialog, and anything
 * lower, or a finished countdown, opens a retry dialog. Confirming stores the peak with
 * Utility.setMaxAmplitude and starts the service through MainActivity. The running meter, the
 * isConfiguring flag, the call count and the countdown view are static, so the static
 * cancelConfiguration can stop a measurement; onPause cancels it and onResume restarts it.
 */
package com.lorlavan.claptolight;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.CMSnackbar;
import com.google.android.material.snackbar.Snackbar;
import com.lorlavan.claptolight.application.ClapToFindApplication;
import com.logger.log.AppLogger;
import com.logger.log.Log;

public class ClapToStart {
    private static final String TAG = ClapToStart.class.getSimpleName();

    private final Context con;
    private final View v;
    private CircularProgressIndicator mProgress;
    private TextView message;
    private TextView title;
    private TextView countDown;
    private float sensitivity;
    /**
     * Set true when a measurement starts. It is set false again when the listener reports a peak,
     * when the countdown finishes, or when cancelConfiguration stops an existing meter.
     */
    public static boolean isConfiguring = false;
    private Dialog dialogRetrySkip;
    private Dialog dialogConfirm;
    /**
     * The meter started by the last callConfiguration, held statically so cancelConfiguration can
     * pause it without an instance.
     */
    private static SoundMeter meter;
    /**
     * Counts every callConfiguration call, including calls made while a measurement was already
     * running; onResume restarts calibration only when it is at least 1.
     */
    public static int count = 0;
    private static WeakReference<TextView> countDownStatic;

    //Constructor
    public ClapToStart(Context con, View v) {
        // Later code casts con to MainActivity, so a null argument falls back to
        // MainActivity.instance to keep those casts working.
        if (con != null) {
            this.con = con;
        } else {
            this.con = MainActivity.instance;
        }
        this.v = v;
        Log.d(TAG," context "+this.con);
        //calls initialization here.
        init();
    }

    private void init() {
        ClapToFindApplication clapToFindApplication = (ClapToFindApplication) con.getApplicationContext();
        if (v != null) {
            countDown = v.findViewById(R.id.layout_claptostart_countdown);
            // When v is given, its layout must contain R.id.progress, because the text colour is
            // set on the result without a null check.
            mProgress = (CircularProgressIndicator) v.findViewById(R.id.progress);
            mProgress.setTextColor(Color.WHITE);
            if (countDown != null) {
                countDown.setVisibility(View.INVISIBLE);
                // Kept in a static field so the static cancelConfiguration can hide the countdown
                // without an instance. The weak reference lets a destroyed activity go.
                countDownStatic = new WeakReference<>(countDown);
            }

        }
    }


    /**
     * Built once and reused. The dialog is not cancelable, so the user must press yes or no. Yes
     * saves the measured peak, shows a snackbar on v and starts the service. No closes the dialog
     * and measures again.
     */
    private void configureDialogConfirm() {
        if (dialogConfirm == null) {
            dialogConfirm = new Dialog(con, R.style.Theme_Transparent);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogConfirm.setContentView(R.layout.clap_confirm_dialog);
            dialogConfirm.setCancelable(false);
            Button yes = (Button) dialogConfirm.findViewById(R.id.buttonYes);
            yes.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogConfirm.cancel();
                    // sensitivity holds the last peak the listener reported, e.g. 3.2 is saved as
                    // the new maximum amplitude.
                    Utility.setMaxAmplitude(sensitivity);
                    CMSnackbar.make(ClapToStart.this.v, "Sensitivity has been configured", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                    skipOrConfigured();

                }
            });
            Button no = (Button) dialogConfirm.findViewById(R.id.buttonNo);
            no.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogConfirm.cancel();
                    callConfiguration();

                }
            });
            yes.setTypeface(FontHandling.getOpenSansRegular());
            no.setTypeface(FontHandling.getOpenSansRegular());
            TextView message = dialogConfirm.findViewById(R.id.textViewConfirmMessage);
            message.setTypeface(FontHandling.getOpenSansLight());
        }
    }


    /**
     * Built once and reused; only the retry button gets a handler, and it starts a fresh
     * measurement before closing the dialog.
     */
    private void configureDialogRetrySkip() {
        if (dialogRetrySkip == null) {
            dialogRetrySkip = new Dialog(con, R.style.Theme_Transparent);
            dialogRetrySkip.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRetrySkip.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogRetrySkip.setContentView(R.layout.sens_retry_skip_dialog);
            dialogRetrySkip.setCancelable(false);
            Button retry = (Button) dialogRetrySkip.findViewById(R.id.buttonRetry);
            retry.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callConfiguration();
                    dialogRetrySkip.cancel();
                }
            });
            if (retry != null) {
                retry.setTypeface(FontHandling.getOpenSansRegular());
            }
            TextView message = (TextView) dialogRetrySkip.findViewById(R.id.textviewSensAMessage);
            if (message != null) {
                message.setTypeface(FontHandling.getOpenSansLight());
            }

        }


    }

    public View getView() {
        return v;
    }

    private void setFonts() {
        Typeface opensanslight = FontHandling.getOpenSansLight();
    }

    /**
     * Both calls need con to be a MainActivity; the service is started before the enable/disable
     * button is shown.
     */
    private void skipOrConfigured() {
        ((MainActivity) con).startServiceAtFirstCall();
        ((MainActivity) con).showEnableDisableButton(true);

    }


    /**
     * The body runs only while SoundMeter is not measuring, so a second call during a measurement
     * only raises count and starts no second meter.
     */
    public void callConfiguration() {
        count++;
        if (!SoundMeter.isMeasuring()) {
            System.out.println("serv called");
            // Clears the stored amplitude and temporary choice first, so no old threshold stays
            // saved until the user confirms the new one.
            SoundMeter.tmpAmpChoice = 0.0f;
            Utility.setMaxAmplitude(0.0f);
            isConfiguring = true;
            meter = null;
            SoundMeter.SensitivityListener sensitivityListener = new SoundMeter.SensitivityListener() {
                @Override
                public void soundMeasurement(float maxAmpDetected) {
                    // A peak of 0.4 leads to the retry dialog, while 3.2 becomes sensitivity and
                    // leads to the confirm dialog.
                    if (maxAmpDetected >= 1) {
                        sensitivity = maxAmpDetected;
                        AppLogger.d(TAG, "Sensitivity Max level" + maxAmpDetected);
                        if (dialogConfirm == null) {
                            configureDialogConfirm();
                        }
                        // Showing a dialog on a finishing activity can fail with a bad window
                        // token, so the dialog is skipped in that case.
                        if (!((MainActivity) con).isFinishing()) {
                            dialogConfirm.show();
                        }
                    } else {
                        if (dialogRetrySkip == null) {
                            configureDialogRetrySkip();
                        }
                        if (!((MainActivity) con).isFinishing()) {
                            dialogRetrySkip.show();
                        }
                    }
                    isConfiguring = false;
                }

                @Override
                public void countDownTimer(int tick, boolean finished) {
                    // The first unfinished tick makes the countdown visible. A finished tick hides
                    // it and clears isConfiguring. Because the finished branch has just hidden it,
                    // the check below always shows the retry dialog when the countdown ends.
                    if (countDown.getVisibility() == View.INVISIBLE && !finished) {
                        countDown.setVisibility(View.VISIBLE);
                    } else if (finished) {
                        countDown.setVisibility(View.INVISIBLE);
                        isConfiguring = false;
                    }
                    if (finished) {
                        if (countDown.getVisibility() == View.INVISIBLE) {
                            if (dialogRetrySkip == null) {
                                configureDialogRetrySkip();
                            }
                            if (!((MainActivity) con).isFinishing()) {
                                dialogRetrySkip.show();
                            }
                        }

                    }
                    Resources res = con.getResources();
                    String text = res.getString(R.string.waiting_claps);
                    // Shows the tick with a "-0" prefix, so tick 3 gives "-03". The progress ring
                    // uses 5 as its maximum.
                    countDown.setText("-0"+tick);
                    mProgress.setProgress(tick,5);
                }

                @Override
                public void ringing() {

                }
            };
            float measurementMillis = 50000.0f;
            // The meter is kept in the static field so that onPause or cancelConfiguration can
            // stop this measurement.
            meter =  SoundMeter.configureSensitivity(con, sensitivityListener, measurementMillis,false);


        }


    }

    /**
     * Stops any running measurement while the screen is not in front.
     */
    public  void onPause() {
        AppLogger.d(getClass().getName(), "whistle to start on Pause");
        cancelConfiguration();
    }

    public void onResume() {
        Log.d(TAG, " On Resume "+count);
        // Cancelling first detaches the old meter's listener before a fresh measurement starts
        // with a new one.
        if(count >= 1) {
            cancelConfiguration();
            callConfiguration();

        }
        AppLogger.d(getClass().getName(), "whistle to start on Resume");
    }

    /**
     * Pauses recording and removes the listener, so the old meter stops reporting into this
     * screen. isConfiguring is reset only when a meter existed.
     */
    public static void cancelConfiguration(){
        Log.d(TAG, " On cancel "+count);
        if(meter != null){
            meter.pauseRecording();
            meter.setSensitivityMeasurementListener(null);
            meter = null;
            isConfiguring = false;
        }
        // The weak reference may already be cleared once its activity is gone, so both checks
        // guard the hide.
        if(countDownStatic != null && countDownStatic.get() != null){
            countDownStatic.get().setVisibility(View.INVISIBLE);
        }

    }

}
