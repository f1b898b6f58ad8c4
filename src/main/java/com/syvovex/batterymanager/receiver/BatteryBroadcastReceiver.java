/*
 * Turns each battery-changed broadcast into converted readings through the BatteryInfo helpers. It
 * hands them to an optional listener, then starts BatteryInfoService with status, percent and
 * current so the service can redo its time estimates. The listener is set from outside and may be
 * absent.
 */
package com.syvovex.batterymanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.syvovex.batterymanager.battery.BatteryInfo;
import com.syvovex.batterymanager.service.BatteryInfoService;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null until setListener is called; onReceive then skips the callback but still starts the
     * service.
     */
    private BatteryChangeListener listener;

    public void setListener(BatteryChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action delivered to this receiver is ignored.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {

            float temperature = BatteryInfo.getTemperature(context, intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
            // Missing level or scale extras arrive as -1, and BatteryInfo.getPercent works on
            // those values as given.
            int level = BatteryInfo.getPercent(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            float voltage = BatteryInfo.toVolts(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1));
            // The current depends on the status and plug type, so it is read after both of them.
            float current = BatteryInfo.getChargeCurrent(context, status, chargePlug);

            if (listener != null) {
                listener.onBatteryChanged(status, temperature, level, current, voltage, health, chargePlug);
            }

            // Only the status, the computed percent (not the raw level) and the current are
            // forwarded. BatteryInfoService reads them back under the same keys, with "current" as
            // a float.
            Intent serviceIntent = new Intent(context, BatteryInfoService.class);
            serviceIntent.putExtra(BatteryManager.EXTRA_STATUS, status);
            serviceIntent.putExtra(BatteryManager.EXTRA_LEVEL, level);
            serviceIntent.putExtra("current", current);
            context.startService(serviceIntent);
        }
    }

    public interface BatteryChangeListener {
        void onBatteryChanged(int status, float temperature, int level, float current, float voltage, int health, int chargePlug);
    }
}
