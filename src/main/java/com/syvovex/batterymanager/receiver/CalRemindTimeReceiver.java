/*
 * Handles the "no remind" action from the temperature warning: it turns off the
 * temperature-warning switch and cancels the notification whose id arrives in the "message" extra.
 */
package com.syvovex.batterymanager.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovex.batterymanager.util.SettingsPrefs;

public class CalRemindTimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.syvovex.batterymanager.ACTION_REMIND_TIME")) {
            SettingsPrefs.setNotificationTempSwitch(context, false);
            // The default of 100 matches the id that NotificationService both posts its warning
            // under and passes to buildRemindIntent.
            int id = intent.getIntExtra("message", 100);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(id);
        }
    }
}
