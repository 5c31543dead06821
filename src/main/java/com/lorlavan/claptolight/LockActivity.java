/*
 * Shows the alert screen over the lock screen while an alert is ringing. It wakes the display,
 * keeps it on and dismisses the keyguard. It cancels notification 10002 and listens for the
 * ACTION_FINISH broadcast so other code can close it. The stop button turns the flash off,
 * restores the phone volume and pauses the song. The key handlers, the back press and onTrimMemory
 * each reset the volume.
 */
package com.lorlavan.claptolight;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlavan.claptolight.application.ClapToFindApplication;
import com.logger.log.Log;

public class LockActivity extends AppCompatActivity {

    Button lockButton;

    int pauseCount;

    public static final String ACTION_FINISH = "com.lorlavan.claptolight.ACTION_FINISH";
    private FinishReceiver finishReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.setLocaleConfig(this);
        ClapToFindApplication application=(ClapToFindApplication)getApplication();

        // These flags must be added before setContentView; together they turn the screen on, keep
        // it on, and show this window above the keyguard.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_lock);
        finishReceiver = new FinishReceiver();
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10002);
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as
        // this activity.
        registerReceiver(finishReceiver, new IntentFilter(ACTION_FINISH));
    }


    private void setTimeoutFinish() {  // Finishes the screen once the ringtone timeout from settings is over
        // The timeout choice is multiplied by 1000 to give milliseconds for postDelayed, so a
        // choice of 30 gives 30000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

             finish();

            }
        }, Utility.getTheRingtoneTimeoutChoice() * 1000);
    }


    /**
     * Clears the pause flag, turns the flash off, restores the phone volume and pauses the song
     * before closing the screen.
     */
    private void stopAlertAction() {
        Utility.canShowMusicPause = false;
        SoundMeter.getInstance(this).flash(getApplicationContext(), false);
        Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());
        SoundMeter.getInstance(getBaseContext()).pauseSong();
        finish();
    }

    // click handler of the stop button
    public void click(View view) {
            stopAlertAction();

    }


    @Override
    protected void onDestroy() {
        // Restores the phone volume on every destroy, however the screen was closed.
        Utility.volumeChange(LockActivity.this,Utility.getTheVolChoiceOnPhone());
        // Any exception from unregistering, such as the receiver not being registered, is
        // swallowed so that destroy still completes.
        try {
            if(finishReceiver != null)
                unregisterReceiver(finishReceiver);

        } catch (Exception ex_unregister_receiver) {

        }
        // The song is paused only when a ring is still playing.
        if(SoundMeter.getInstance(getBaseContext()).isRingPlaying) {
            SoundMeter.getInstance(getBaseContext()).pauseSong();
            Log.d("soundsense", "Pause on Lock");
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("LockActivity", "pause"+pauseCount);
    }

    @Override
    public void onBackPressed() {
        // This uses the app volume choice, unlike the key handlers, which restore the phone volume
        // choice.
        Utility.volumeChange(LockActivity.this,Utility.getTheVolChoiceApp());
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back restores the volume and finishes, and returning true keeps the default back
        // handling from running; the other keys below are consumed without finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());

            finish();

            //Disable Back Key
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_NAVIGATE_OUT) {
            Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());
            //Disable Overview Key
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when this UI is no longer visible, so the phone volume is
        // restored then as well.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Utility.volumeChange(LockActivity.this, Utility.getTheVolChoiceOnPhone());
        }
    }


    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the activity when the ACTION_FINISH broadcast arrives.
            if (intent.getAction().equals(ACTION_FINISH))
                finish();

        }
    }
}
