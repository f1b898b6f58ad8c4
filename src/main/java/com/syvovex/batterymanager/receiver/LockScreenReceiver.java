/*
 * Tracks screen on/off and charging state across broadcasts. When charging starts while the screen
 * is on, it opens ChargingScreenSaverActivity with the temperature and percent. All state lives in
 * instance fields, so the same registered instance must receive the battery and screen broadcasts;
 * NotificationService registers one instance for all three actions.
 */
package com.syvovex.batterymanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvovex.batterymanager.App;
import com.syvovex.batterymanager.battery.BatteryInfo;
import com.syvovex.batterymanager.battery.BatteryPrefs;
import com.syvovex.batterymanager.ui.ChargingScreenSaverActivity;

public class LockScreenReceiver extends BroadcastReceiver {

    private int status;
    /**
     * screenLocked is set by SCREEN_OFF and cleared by SCREEN_ON; charging mirrors the latest
     * status but is only logged.
     */
    boolean screenLocked, charging;
    /**
     * 1 if the previous battery broadcast showed charging or full, else 0; it starts at 0, so the
     * first charging broadcast counts as a start.
     */
    private int lastChargingState;

    private void logLockState(Context context, Intent intent) {
        Log.d("LockScreenReceiver", "showLock: " + screenLocked + ", " + charging);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                charging = true;
                Log.d("LockScreenReceiver", "isCharge: " + charging);
                logLockState(context, intent);
            } else {
                charging = false;
            }

            // Full counts as charging, so a switch from charging to full does not launch the
            // screen again.
            boolean ac = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (ac && lastChargingState == 0) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int temp = (int) BatteryInfo.getTemperature(context, intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));

                if (!screenLocked) {
                    showChargingScreen(context, temp, BatteryInfo.getPercent(level, scale));
                }
            }

            // Updated after the check so the screen opens once per start of charging. For example,
            // statuses discharging, charging, charging give one launch.
            lastChargingState = ac ? 1 : 0;
        }

        // Checked separately from the battery action because a screen intent never carries the
        // battery action.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_OFF)) {
            screenLocked = true;
            Log.d("LockScreenReceiver", "isLock: " + screenLocked);
            logLockState(context, intent);
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
            screenLocked = false;
            Log.d("LockScreenReceiver", "isLock: " + screenLocked);
        }
    }

    private void showChargingScreen(Context context, int temp, int level) {
        // Within 300000 ms (five minutes) of a recorded cooling-down, a stored cooling-down
        // temperature above zero replaces the measured one.
        if (BatteryPrefs.getCoolingDownTemperature(context) > 0 && System.currentTimeMillis() - BatteryPrefs.getCoolingDownTime(context) < 300000) {
            temp = BatteryPrefs.getCoolingDownTemperature(context);
        }

        // Launches only when App reports no current activity; NEW_TASK is required to start an
        // activity from a receiver's context.
        if (App.getCurrentActivity() == null) {
            Intent showChargingScreen = new Intent(context, ChargingScreenSaverActivity.class);
            showChargingScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showChargingScreen.putExtra("temp", temp);
            showChargingScreen.putExtra(BatteryManager.EXTRA_LEVEL, level);

            context.startActivity(showChargingScreen);
        }
    }
}
