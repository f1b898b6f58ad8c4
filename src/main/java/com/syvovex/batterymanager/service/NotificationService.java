/*
 * Runs an ongoing notification that shows the battery temperature with a normal or unusual status,
 * and reacts to battery broadcasts. onCreate registers the inner BatteryReceiver and a
 * LockScreenReceiver. onStartCommand rebuilds the notification, then either goes foreground with
 * the button receiver or drops the battery receiver and leaves foreground, depending on the
 * notification setting. BatteryReceiver saves each temperature and refreshes the notification at
 * most every 2 s. It also posts a charge-complete notice, opens the charging screen when charging
 * starts, and warns on low battery. Warnings and notices share one saved timestamp in
 * SettingsPrefs, which limits showWarning to one per ten minutes.
 */
package com.syvovex.batterymanager.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.App;
import com.syvovex.batterymanager.battery.BatteryCapacity;
import com.syvovex.batterymanager.battery.TemperatureUtils;
import com.syvovex.batterymanager.receiver.BatteryBroadcastReceiver;
import com.syvovex.batterymanager.receiver.CalRemindTimeReceiver;
import com.syvovex.batterymanager.receiver.LockScreenReceiver;
import com.syvovex.batterymanager.ui.ChargingScreenSaverActivity;
import com.syvovex.batterymanager.ui.MainActivity;
import com.syvovex.batterymanager.util.LogUtil;
import com.syvovex.batterymanager.util.SettingsPrefs;
import com.syvovex.batterymanager.util.BatteryPrefs;

public class NotificationService extends Service {

    private NotificationManager notificationManager;
    /**
     * The content view of notification; updateTemperature changes it and reposts notification, so
     * both must come from the same buildNotification call.
     */
    private RemoteViews remoteViews;
    private BatteryReceiver batteryReceiver;
    private ButtonReceiver buttonReceiver;
    /**
     * Null until the first onStartCommand; BatteryReceiver skips temperature updates until then,
     * which also keeps remoteViews from being used while unset.
     */
    private Notification notification;
    /**
     * chargingFlag is 1 if the previous battery broadcast was charging or full; lastStatus holds
     * that broadcast's raw status. Both start at 0.
     */
    private int chargingFlag;
    private int lastStatus;
    /**
     * Channel id used by every builder here; the channel itself is created in buildNotification on
     * API 26 and later.
     */
    private String channelId = "com.syvovex.batterymanager";
    private String channelName = "app_notification";
    private BatteryBroadcastReceiver batteryChangeReceiver;
    private LockScreenReceiver lockScreenReceiver;
    /**
     * Time of the last updateTemperature call, used for the 2-second limit.
     */
    private long lastTempUpdateTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        batteryReceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        // Stays registered for the service's life unless onStartCommand removes it because the
        // notification is off.
        registerReceiver(batteryReceiver, intentFilter);

        // registering lockscreen receiver
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // This instance runs its own charging-screen logic, so both it and BatteryReceiver react
        // to every battery change.
        registerReceiver(lockScreenReceiver, screenIntentFilter);

        // Created here but registered only in onStartCommand while the notification is shown.
        buttonReceiver = new ButtonReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // each call has its own try: with the notification off, the battery receiver is already
        // unregistered and the button receiver never was.
        try {
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithTag("svc_", "Receiver not register");
        }
        try {
            if (buttonReceiver != null) {
                unregisterReceiver(buttonReceiver);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithTag("svc_", "Receiver not register");
        }
        try {
            if (batteryChangeReceiver != null) {
                unregisterReceiver(batteryChangeReceiver);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithTag("svc_", "Receiver not register");
        }
        try {
            if (lockScreenReceiver != null) {
                unregisterReceiver(lockScreenReceiver);
            }
        } catch (Exception e) {
            LogUtil.logErrorWithTag("svc_", "Receiver not register");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notification = buildNotification();

        if (SettingsPrefs.isNotificationShow(this)) {
            // Registering here means taps on the notification's cooling view are handled only
            // while the notification is shown.
            registerReceiver(buttonReceiver, new IntentFilter("intent_action_button"));
            // Id 1 is also used by updateTemperature to repost the updated notification.
            startForeground(1, notification);
        } else {
            // With the notification off, the battery receiver is removed, so temperature,
            // full-charge, charging-screen and low-battery handling stop; the lock-screen receiver
            // stays registered.
            try {
                if (batteryReceiver != null) {
                    unregisterReceiver(batteryReceiver);
                }
            } catch (Exception e) {
                LogUtil.logErrorWithTag("svc_", "Receiver not registered");
            }
            stopForeground(true);
        }

        return START_STICKY;
    }

    public void showWarning(String title, String desc) {
        // Nothing is shown if a time is saved and less than 600000 ms (ten minutes) have passed.
        // showNotice saves the same time, so a charge-complete notice also holds back warnings for
        // ten minutes.
        if (SettingsPrefs.getNotificationTime(this) > 0 && System.currentTimeMillis() - SettingsPrefs.getNotificationTime(this) < 600000) {
            return;
        }

        // The action targets CalRemindTimeReceiver with id 100, the same id as the notify call
        // below. Tapping it turns off temperature warnings and dismisses this notification.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, getString(R.string.no_remind), buildRemindIntent(this, 100)).build();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentText(desc);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        builder.setVibrate(new long[] {1000, 1000, 1000, 1000});
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.addAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setFullScreenIntent(pendingIntent, true);

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(100, builder.build());

        SettingsPrefs.setNotificationTime(this, System.currentTimeMillis());
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every start; Android keeps one channel per id, so repeating the call does
            // not add channels.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(true);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_icon);
            builder.setColor(ContextCompat.getColor(this, R.color.app_green));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // Style 1 selects the black layout; any other value selects the white one.
        if (SettingsPrefs.getNotificationStyle(this) == 1) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_black);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_white);
        }

        remoteViews.setTextViewText(R.id.tv_notification_temp, String.valueOf(BatteryPrefs.getTemperature(this)));
        // Status is normal when the stored temperature is in [0, threshold), otherwise unusual,
        // the same rule updateTemperature applies.
        remoteViews.setTextViewText(R.id.tv_notification_status, getString(BatteryPrefs.getTemperature(this) >= 0 && BatteryPrefs.getTemperature(this) < SettingsPrefs.getNotificationTemp(this) ?
                R.string.normal : R.string.unusual));

        // Tapping the cooling view broadcasts "intent_action_button", which ButtonReceiver turns
        // into opening MainActivity.
        PendingIntent btnPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("intent_action_button"), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tv_notification_cooling, btnPendingIntent);
        builder.setContent(remoteViews);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.build();
    }

    private void showLockScreen(Context context, int temperature, int percent) {

        // Same five-minute cooling-down override as in LockScreenReceiver.
        if (BatteryPrefs.getCoolingDownTemperature(this) > 0 && System.currentTimeMillis() - BatteryPrefs.getCoolingDownTime(this) < 300000) {
            temperature = BatteryPrefs.getCoolingDownTemperature(this);
        }

        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Returns early when this app's activity is on top. An empty task list makes get(0)
            // throw; the catch absorbs that and the launch check below still runs.
            if (am != null && am.getRunningTasks(1) != null) {

                ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
                if (taskInfo != null && TextUtils.equals(taskInfo.topActivity.getPackageName(), getPackageName())) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The launch also requires that App reports no current activity; NEW_TASK is required
        // because a service is not an activity.
        if (App.getCurrentActivity() == null) {

            Intent intent = new Intent(context, ChargingScreenSaverActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("temp", temperature);
            intent.putExtra(BatteryManager.EXTRA_LEVEL, percent);

            startActivity(intent);
        }
    }

    private void updateTemperature(int temperature) {

        // Within five minutes of a recorded cooling-down, a stored temperature above zero is shown
        // instead of the measured one.
        if (BatteryPrefs.getCoolingDownTemperature(this) > 0 && System.currentTimeMillis() - BatteryPrefs.getCoolingDownTime(this) < 300000) {
            temperature = BatteryPrefs.getCoolingDownTemperature(this);
        }

        remoteViews.setTextViewText(R.id.tv_notification_temp, String.valueOf(temperature));

        // For example, with a threshold of 45, readings of 38 are normal, while 45 and -2 are
        // unusual.
        if (temperature >= 0 && temperature < SettingsPrefs.getNotificationTemp(this)) {
            remoteViews.setTextViewText(R.id.tv_notification_status, getString(R.string.normal));

            if (SettingsPrefs.getNotificationStyle(this) == 1) {
                remoteViews.setTextColor(R.id.tv_notification_status, Color.parseColor("#eaeaea"));
                remoteViews.setImageViewResource(R.id.img_notification_status, R.drawable.notification_black_unusual);
            } else {
                remoteViews.setTextColor(R.id.tv_notification_status, Color.parseColor("#666666"));
                remoteViews.setImageViewResource(R.id.img_notification_status, R.drawable.notification_white_unusual);
            }

        } else {
            remoteViews.setTextViewText(R.id.tv_notification_status, getString(R.string.unusual));
            remoteViews.setTextColor(R.id.tv_notification_status, Color.parseColor("#FA5331"));
            remoteViews.setImageViewResource(R.id.img_notification_status, R.drawable.notification_white_error);

            // An unusual reading warns only when the switch is on, and still subject to
            // showWarning's ten-minute limit.
            if (SettingsPrefs.isNotificationTempSwitch(this)) {
                showWarning(getString(R.string.temp_warn), getString(R.string.temp_warn_desc));
            }
        }

        // Reposting under id 1 replaces the existing notification with the updated views instead
        // of adding a new one.
        notificationManager.notify(1, notification);
    }

    public void showNotice(String title, String desc) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setContentText(desc);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        builder.setVibrate(new long[] {1000, 1000, 1000, 1000});
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 99 keeps this apart from the warning (100) and the ongoing notification (1). Saving
        // the time below also delays the next warning.
        nm.notify(99, builder.build());

        SettingsPrefs.setNotificationTime(this, System.currentTimeMillis());
    }

    private PendingIntent buildRemindIntent(Context context, int message) {
        Intent intent = new Intent("com.syvovex.batterymanager.ACTION_REMIND_TIME").setClass(context, CalRemindTimeReceiver.class);
        intent.putExtra("message", message);
        // Using the message id as request code gives each id its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        return PendingIntent.getBroadcast(context, message, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private class ButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "intent_action_button":
                    // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade before the
                    // activity opens.
                    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    Intent powerSaveIntent = new Intent(getApplicationContext(), MainActivity.class);
                    powerSaveIntent.putExtra("extra_position", 2);
                    // NEW_TASK is required to start an activity from a receiver's context.
                    powerSaveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(powerSaveIntent);
                    break;
                default:
                    break;
            }
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action must return here, because switching on a null String throws
            // NullPointerException.
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    int temperature = TemperatureUtils.toCelsius(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
                    // Stored on every broadcast, even when the notification is not refreshed, so
                    // buildNotification reads the latest value.
                    BatteryPrefs.setTemperature(context, temperature);

                    // For example, broadcasts at 0 s, 1.5 s and 2.5 s: the first and third update
                    // the notification, and the second is skipped.
                    if (notification != null && System.currentTimeMillis() - lastTempUpdateTime > 2000) {
                        updateTemperature(temperature);
                        lastTempUpdateTime = System.currentTimeMillis();
                    }

                    // checking charging state
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                            status == BatteryManager.BATTERY_STATUS_FULL;
                    // The notice needs the charge-full setting and a previous status that was not
                    // full, so it appears once per switch to full. Because lastStatus starts at 0,
                    // the first full broadcast after start also counts.
                    if (status == BatteryManager.BATTERY_STATUS_FULL) {
                        if (SettingsPrefs.isChargeFull(context)) {
                            // Shown only when the previous broadcast was not full.
                            if (lastStatus != BatteryManager.BATTERY_STATUS_FULL) {
                                showNotice(getString(R.string.charge_finish), getString(R.string.charge_finish_desc));
                            }
                        }
                    }

                    // displaying lock screen
                    if (isCharging && chargingFlag == 0) {
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        showLockScreen(context, temperature, BatteryCapacity.getPercent(level, scale));
                    }

                    // Updated after the checks so the next broadcast is compared with this one.
                    chargingFlag = isCharging ? 1 : 0;
                    lastStatus = status;
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    // A low-battery broadcast warns only if the low-power setting is on, and still
                    // within showWarning's ten-minute limit.
                    if (SettingsPrefs.isPowerLow(context)) {
                        showWarning(getString(R.string.level_warn), getString(R.string.level_warn_desc));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
