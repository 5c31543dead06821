/*
 * Keeps sound (clap) monitoring alive for the life of a scheduled job. onStartJob wires up a
 * notification-button receiver, a screen on/off listener, a phone-state/SMS receiver and an alarm
 * on/off receiver, then startAction pushes the started state to the home-screen widget and the
 * activity and posts a foreground notification. The screen listener pauses SoundMeter recording
 * when the screen turns on and restarts it when the screen turns off, gated by the meter's ring,
 * vibration and flash flags, by isCallRunning and by isPausedFromNotification. The notification is
 * one RemoteViews layout whose text line is rewritten by the pause, music-player and alarm
 * methods, each re-posting the same Notification. onStopJob tears everything down: destroyObjects,
 * removeForeground, then the receivers registered in onStartJob.
 */
package com.lorlavan.claptolight;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.claptolight.ringhandling.RingOnIncomingCall;
import com.claptolight.ringhandling.RingOnIncomingCallListener;
import com.lorlavan.claptolight.Localization.LocalizationModel;
import com.lorlavan.claptolight.ScreenOnOffBroadCast.ScreenOnOffBroadCast;
import com.lorlavan.claptolight.ScreenOnOffBroadCast.ScreenOnOffBroadCastListener;
import com.logger.log.AppLogger;
import com.logger.log.Log;

import java.util.Locale;

public class ClapMonitorService extends JobService
{
    /**
     * Used only with the "_PAUSE" suffix, giving "ACTION_DIALOG_PAUSE"; the matching play action
     * is the literal "ACTION_DIALOG_PLAY".
     */
    private static final String ACTION_DIALOG = "ACTION_DIALOG";
    SoundMeter soundMeterInstance;
    private ScreenOnOffBroadCast screenOnOffBroadcast = null;
    /**
     * Assigned in initialNotification, so it stays null until the first foreground notification is
     * built.
     */
    public static String CHANNEL_ID ;
    private RingOnIncomingCall ringOnIncomingCallBroadcast = null;
    /**
     * One id is shared by startForeground, every notify call and the PendingIntent request code,
     * so each text update replaces the single foreground notification instead of adding a new one.
     */
    private static int NOTIFICATION_ID_NO = 10001;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Built once; makeForeground checks it for null to avoid rebuilding, and later updates change
     * notificationWithLayout and re-post this same object.
     */
    private Notification notification;
    private RemoteViews notificationWithLayout;
    public AudioManager audioManager;
    private static final String TAG = "ClapMonitorService";
    private LocalizationModel localizationModel;
    MainActivity activity;
    /**
     * Set true by callStart and false by callEnded and startAction; while true, turning the screen
     * off does not restart recording.
     */
    boolean isCallRunning;
    /**
     * Reset to false in startAction and read only by the screen-off branch, where true blocks a
     * restart.
     */
    boolean isPausedFromNotification;

    private ButtonAction buttonAction;

    @Override
    public boolean onStartJob(JobParameters params)
    {
        // Applied first so every resource string used later in this start, such as the
        // notification texts, comes from the selected language.
        setLocaleIfCan();
        Utility.isMyServiceRunning(ClapMonitorService.class, this);
        buttonAction = new ButtonAction(this);
        IntentFilter f = new IntentFilter("ACTION_DIALOG_PLAY");
        f.addAction(ACTION_DIALOG+"_PAUSE");
        // Registered on the service context; onStopJob unregisters it from the same context.
        registerReceiver(buttonAction, f);
        soundMeterInstance = null;
        soundMeterInstance = SoundMeter.getInstance(this);
        // Gives the meter a reference back to this service through its parentService field.
        soundMeterInstance.parentService = this;
        Utility.sharedPreferences = getSharedPreferences((String) null, MODE_PRIVATE);
        audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        screenOnOffBroadcast = ScreenOnOffBroadCast.getSharedInstacne(getApplicationContext());
        screenOnOffBroadcast.setScreenOnOffListener(new ScreenOnOffBroadCastListener() {
            @Override
            public void screenOnOff(ScreenOnOffBroadCast screenOnOffBroadCast, boolean isScreenOn)
            {
                // Screen on: recording is paused only while the meter is measuring and no ring,
                // vibration or flash is active.
                if (isScreenOn) { // screen is on
                    if(!soundMeterInstance.isRingPlaying && !soundMeterInstance.isVibrationOn && !soundMeterInstance.isFlashOn && SoundMeter.isMeasuring())
                    {
                        soundMeterInstance.pauseRecording();
                    }
                } else {
                    // Screen off: recording restarts only if nothing is ringing, the meter is
                    // idle, no call is running, it was not paused from the notification and
                    // canReactOnMusicPlayer allows it; the sensitivity listener is then cleared.
                    if(!soundMeterInstance.isRingPlaying && !SoundMeter.isMeasuring() &&
                            !isCallRunning && !isPausedFromNotification
                            && Utility.canReactOnMusicPlayer(getApplicationContext())) {
                        soundMeterInstance.startRecording();
                        soundMeterInstance.setSensitivityMeasurementListener(null);
                    }
                }
                // Runs on both screen transitions; because createMusicPlayerNotification also
                // calls pauseRecording, with canShowMusicPause set a restart made just above is
                // paused again.
                if (Utility.canShowMusicPause)
                {
                    createMusicPlayerNotification();
                }
            }
        });
        // The screen receiver comes from getSharedInstacne and may still be registered from an
        // earlier start, so it is registered only when needed.
        if (!screenOnOffBroadcast.isRegister())
        {
            screenOnOffBroadcast.register();
        }
        AppLogger.i(TAG,"onStartCommand running");
        ringOnIncomingCallBroadcast = new RingOnIncomingCall();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        // Registered on the application context, so onStopJob must unregister it from the
        // application context as well.
        getApplicationContext().registerReceiver(ringOnIncomingCallBroadcast, intentFilter);
        ringOnIncomingCallBroadcast.listener = new RingOnIncomingCallListener() {
            @Override
            public void successfullyFindNumber() {
                if(soundMeterInstance != null)
                {
                    Toast.makeText(getApplicationContext(), "in play song:" + ":", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void successfullyFindMsgContent()
            {

            }

            @Override
            public void callEnded()
            {
                isCallRunning = false;
            }

            @Override
            public void callStart()
            {
                AppLogger.d("Call service","In side call start");
                // Marking the call before pausing keeps the screen-off branch from restarting
                // recording until callEnded clears the flag.
                isCallRunning = true;
                if(soundMeterInstance != null)
                {
                    soundMeterInstance.pauseRecording();
                }
            }
        };
        startAction();
        // Returning true tells JobScheduler the work goes on after this method returns, so the job
        // stays active until onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // destroyObjects runs first, while the activity, widget, meter and screen receiver are
        // still reachable, then the foreground notification is removed and the two receivers from
        // onStartJob are released.
        destroyObjects();
        removeForeground();
        if (buttonAction != null)
            unregisterReceiver(buttonAction);
        if (ringOnIncomingCallBroadcast != null)
            getApplicationContext().unregisterReceiver(ringOnIncomingCallBroadcast);
        // Returning false asks JobScheduler not to reschedule this job.
        return false;
    }

    public static final String ALARM_BROADCAST_ON_ACTION = "clapmonitoring.alarm.receiver.on";
    public static final String ALARM_BROADCAST_OFF_ACTION = "clapmonitoring.alarm.receiver.off";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Used only if the service is also started with startService; START_STICKY asks the system
        // to recreate it after it is killed.
        return START_STICKY;
    }

    private void startAction()
    {

        // Registered on the base context on each start; unRegisterAlarmBroadcast in destroyObjects
        // removes it from that same context.
        registerAlarmBroadcast();

        AppLogger.d(TAG,"On Service Start");
        activity = MainActivity.instance;
        Utility.fromRingerMode = false;
        isCallRunning = false;
        isPausedFromNotification = false;
        // Marks the service started unless it was stopped because of the ringer mode; the widget
        // icon then follows the stored flag, e.g. stopped on ringer mode and not started gives
        // toggleImage(false).
        if(!Utility.isServiceStarted() && !Utility.isStoppedonringerMode){
            Log.d("sinside","gadbad" + "clapMonitoring" +Utility.isStoppedonringerMode);
            Utility.setServiceStarted(true);
        }
        if (Utility.isServiceStarted())
        {
            toggleImage(true);
        } else
        {
            toggleImage(false);
        }
        if (activity != null) {
            AppLogger.d(TAG,"activity  is gone now");
            activity.upDateUI();

        }
        makeForeground();
    }

    public void pauseSound()
    {
        // The meter is cleared in destroyObjects, so it is fetched again and re-linked before use.
        if(soundMeterInstance == null)
        {
            soundMeterInstance = SoundMeter.getInstance(getApplicationContext());
            soundMeterInstance.parentService = this;
            AppLogger.e(TAG,"Sound meter was null re instanced");
        }
        soundMeterInstance.pauseSong();
    }


    /************************************ FOREGROUND NOTIFICATION *******************************************/
    public void makeForeground() {
        android.util.Log.d(getClass().getName(), "make foregraound");
        // The notification field is not cleared in this class, so only the first call builds the
        // notification, enters the foreground and sets the initial text.
        if (notification == null) {
            android.util.Log.d(getClass().getName(), "make foregraound in if block");
            initialNotification();
            setAlarmNotificationIfCan();
        }
    }

    private int getNotificationIcon() {
        return Utility.getNotificationIcon();
    }

    private void initialNotification() {
        String notificationContent = getApplicationContext().getResources().getString(R.string.app_name);
        CHANNEL_ID = "notification_Id";
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // Android O and later need a notification channel before posting; older versions use the
        // builder without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "notification_Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(channel);
            }

            builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(notificationContent)
                    .setTicker(notificationContent)
                    .setSmallIcon(getNotificationIcon())
                    .setWhen(System.currentTimeMillis())
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setColor(Color.BLACK);
            android.util.Log.e("orea", "call");
        }
        else {
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getNotificationIcon())
                    .setTicker(notificationContent)
                    .setContentTitle(notificationContent)
                    .setWhen(System.currentTimeMillis())
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setColor(Color.BLACK);
            android.util.Log.e("lower oreo", "call");
        }
        // The custom layout is created once and reused, so later text updates change this same
        // RemoteViews.
        if (notificationWithLayout == null) {
            notificationWithLayout = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_layout_for_mediaplay);
            builder.setContent(notificationWithLayout);
        }
        notification = builder.build();
        // Enters the foreground under NOTIFICATION_ID_NO; later notify calls with that id replace
        // it.
        startForeground(NOTIFICATION_ID_NO, builder.build());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A timestamp action makes this intent differ from earlier ones, so FLAG_UPDATE_CURRENT
        // does not reuse an old PendingIntent.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_NO,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the layout opens MainActivity; SINGLE_TOP with CLEAR_TOP brings back an existing
        // instance instead of stacking a new one.
        notificationWithLayout.setOnClickPendingIntent(R.id.notification_sound_detectionId, pendingIntent);

    }


    public void createPauseNotification()
    {
        AppLogger.d("ButtonAction1","createPauseNotification");
        // Requires initialNotification to have run, since it uses notificationWithLayout,
        // notificationManager and notification; it also pauses recording.
        notificationWithLayout.setTextViewText(R.id.text,getResources().getString(R.string.notification_message));
        notificationManager.notify(NOTIFICATION_ID_NO, notification);
        soundMeterInstance.pauseRecording();
    }

    public void createMusicPlayerNotification()
    {
        AppLogger.d("ButtonAction2","createPauseNotification");
            // Same pattern as createPauseNotification with the music-player text, and it also
            // pauses recording.
            notificationWithLayout.setTextViewText(R.id.text, getResources().getString(R.string.musicPlayerRunning));
            notificationManager.notify(NOTIFICATION_ID_NO, notification);
        soundMeterInstance.pauseRecording();
    }



    public void removeForeground() {

        android.util.Log.d(getClass().getName(), "removeForeground");
        // Passing true also removes the foreground notification.
        stopForeground(true);

    }
    /*
     * Register alarm on/off receivers
     *
     */
    private void registerAlarmBroadcast(){
        Context context = getBaseContext();
        IntentFilter intentFilter = new IntentFilter(ALARM_BROADCAST_ON_ACTION);
        intentFilter.addAction(ALARM_BROADCAST_OFF_ACTION);
        context.registerReceiver(alarmReceiveBroadCast, intentFilter);
    }

    private void unRegisterAlarmBroadcast(){
        Context context = getBaseContext();
        // Any exception, such as unregistering a receiver that was never registered, is caught and
        // only printed.
        try {
            if (alarmReceiveBroadCast != null) {
                context.unregisterReceiver(alarmReceiveBroadCast);
            }
        }catch(Exception e){e.printStackTrace();}
    }


    private BroadcastReceiver alarmReceiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The filter admits only the two alarm actions. OFF shows the pause text and pauses
            // recording; ON picks the alarm or pause text. Both refresh a visible activity and set
            // forPauseservice.
            if(intent.getAction().equals(ALARM_BROADCAST_OFF_ACTION)) {
                AppLogger.d(TAG,"Alarm is off");
                createPauseNotification();
                if (activity != null) {
                    activity.hidePauseMessage();
                    refreshActivity(activity);
                }
                Utility.forPauseservice = true;
            }
            else if(intent.getAction().equals(ALARM_BROADCAST_ON_ACTION)) {
                setAlarmNotificationIfCan();
                if (activity != null){
                    activity.showPausMessage();
                    refreshActivity(activity);
                }
                Utility.forPauseservice = true;
            }
        }
    };

    private void setLocaleIfCan()
    {
        if(localizationModel == null)
        {
            localizationModel = new LocalizationModel(getApplicationContext());
        }
        // Resolves the stored locale selection to a Locale object and applies it.
        Locale mLocale = localizationModel.getLocaleOf(localizationModel.getSelectedLocale());
        localizationModel.setLocaleTo(mLocale);
    }


    public void toggleImage(boolean isOn)
    {
        Utility.isFromServiceToProvider = true;
        // Example: isOn false selects widget_icon_off, isOn true selects widget_icon_on.
        int imgRid = (!isOn)?R.drawable.widget_icon_off:R.drawable.widget_icon_on;
        RemoteViews updateViews = new RemoteViews(this.getPackageName(),R.layout.widget_layout);
        updateViews.setImageViewResource(R.id.wigdetImage,imgRid);
        // Each update builds a new RemoteViews for the widget, so the click intent is attached
        // again every time.
        updateViews.setOnClickPendingIntent(R.id.wigdetImage, MyWidgetProvider.buildButtonPendingIntent(this));
        MyWidgetProvider.pushWidgetUpdate(getApplicationContext(),updateViews);
    }


    /*
     * Show the alarm message if sound can't be reacted to, otherwise the pause message
     */
    private void setAlarmNotificationIfCan(){
        // Three cases: sound cannot be reacted to gives the alarm text; sound and music player
        // both allow it gives the pause text and pauses recording; otherwise the notification is
        // left unchanged.
        if(!Utility.canReactToSound(getBaseContext())){
            android.util.Log.d("alarm","notify");
            setAlarmNotification();
        }
        else if (Utility.canReactToSound(getBaseContext()) && Utility.canReactOnMusicPlayer(getBaseContext())) {
            android.util.Log.d("normal","notify");
            createPauseNotification();
        }
    }

    private void setAlarmNotification(){
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP){
            notificationWithLayout.setTextColor(R.id.text, Color.BLACK);

        }
        // Re-posts the same notification object with the alarm text.
        notificationWithLayout.setTextViewText(R.id.text,getResources().getString(R.string.Alarm_on_message));
        notificationManager.notify(NOTIFICATION_ID_NO, notification);
        AppLogger.d(TAG, "setAlarmNotification " + Thread.currentThread().getStackTrace());
    }




    public void refreshActivity(Activity refreshingActivity){
        // SINGLE_TOP relaunch of the activity's own class, with a timestamp action, so an activity
        // already on top receives the new intent instead of a second copy being created.
        Intent intent = new Intent(refreshingActivity, refreshingActivity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        refreshingActivity.startActivity(intent);
    }

    private void destroyObjects() {

        if(activity != null){
            activity.upDateUI();
        }
        unRegisterAlarmBroadcast();
        AppLogger.d(getClass().getName(), "Service Destroyed");

        // Preferences are loaded again before isServiceStarted is read below.
        Utility.initializeSharedPreference(getApplicationContext());

            if(Utility.isServiceStarted()){
                android.util.Log.d("weekday","servicestart");
                toggleImage(true);
            }else{
                toggleImage(true);
                toggleImage(false);
            }

        // The meter is stopped, its song paused and the meter destroyed only when the stored flag
        // says the service is not started; otherwise it is left as is.
        if(!Utility.isServiceStarted())
            if(soundMeterInstance != null)
            {
                soundMeterInstance.pauseRecording();
                soundMeterInstance.pauseSong();
                soundMeterInstance.destroy();
                soundMeterInstance = null;
            }


        if(screenOnOffBroadcast != null && screenOnOffBroadcast.isRegister())
        {
            screenOnOffBroadcast.unRegister();
            screenOnOffBroadcast.destroy();
        }
        // Both flags are reset on every stop, so the next startAction decides the started state
        // again.
        Utility.setServiceStarted(false);
        Utility.isStoppedonringerMode = false;
    }
}
