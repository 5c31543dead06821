/*
 * Watches the ringer mode through a chain of WorkManager jobs and applies the same rule as the
 * broadcast receiver: silent or vibrate starts monitoring, normal stops it. Each run compares the
 * current ringer mode with the mode the previous run passed in under "mode". It acts only when the
 * mode changed and the "enable on silent mode" preference is checked. Each run that obtains an
 * AudioManager enqueues a new one-time request carrying the current mode; if AudioManager is null,
 * no further request is made and the chain ends. The helpers share Utility's started flag with the
 * receiver, so each path sees the other's start or stop.
 */
package com.lorlavan.claptolight.broadcastreceivers;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlavan.claptolight.R;
import com.lorlavan.claptolight.Utility;

public class EnableServiceOnSilentWorker extends Worker {
    /**
     * Context kept from the constructor for system services, resources and preferences.
     */
    private Context mContext;

    public EnableServiceOnSilentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;


    }

    @NonNull
    @Override
    public Result doWork() {

        // The default 3 differs from the silent, vibrate and normal constants (0, 1, 2). A run
        // without input data therefore treats any current mode as a change.
        int mode = getInputData().getInt("mode", 3);
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if(audio!=null) {

            int ringermode = audio.getRingerMode();
            String key= mContext.getResources().getString(R.string.enable_on_silent_mode_key);
            boolean enableOnSilentMode = Utility.getCheckBoxStateFromPreferences(mContext, key);
            // Acting only on a change keeps each poll from reapplying the same decision. For
            // example, previous 2 (normal) with current 0 (silent) starts monitoring, while 0
            // followed by 0 does nothing.
            if (mode != ringermode) {
                if (enableOnSilentMode) {
                    switch (ringermode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            // Silent mode
                            Log.d("work-Manager-", "PHONE IS SILENT");
                            startServiceIfCan(mContext);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            //Normal mode
                            Log.d("work-Manager-", "PHONE IS NORMAL");

                            stopServiceIfCan(mContext);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            //vibrate mode
                            Log.d("work-Manager-", "PHONE IS VIBRATING");
                            startServiceIfCan(mContext);
                            break;
                        default:
                            Log.d("work-Manager-", "PHONE IS AT DEFAULT STATE");
                            break;
                    }
                }
            }

            // Re-enqueue itself with the current ringer mode to keep watching for changes
            startWorkManager(ringermode);
        }else{
            Log.e("auidp", "null");
        }

        // Success is reported even when AudioManager was null, so WorkManager does not retry that
        // run.
        return Result.success();
    }

    /**
     * Builds a one-time request for this same worker with the given mode as input, so the next run
     * compares against the mode seen now.
     */
    private void startWorkManager(int mode) {

        Data myData = new Data.Builder().putInt("mode", mode).build();
        WorkRequest mywork = new OneTimeWorkRequest.Builder(EnableServiceOnSilentWorker.class).setInputData(myData).build();
        WorkManager.getInstance().enqueue(mywork);


    }





    /**
     * Kills the job service only if the shared flag shows it started, clearing the flag first so a
     * later start is allowed.
     */
    private void stopServiceIfCan(Context context) {

        if (Utility.isServiceStarted()) {
            Log.d("Work-Manager-", "STOP SERVICE - ");
            Utility.setServiceStarted(false);
            Utility.killJobService(context);
        }
        }

    /**
     * Starts the service only while the shared flag is clear; an already running service is just
     * logged.
     */
    private void startServiceIfCan(Context context) {
        if (!Utility.isServiceStarted()) {
            Log.d("Work-Manager-", "START SERVICE - ");
            Utility.setServiceStarted(true);
            Utility.startService(context);
        } else {
            Log.d("Work-Manager-", "SERVICE RUNNING - ");
        }
    }
}
