package com.syvovex.batterymanager;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.battery.BatteryPrefs;
import com.syvovex.batterymanager.receiver.BatteryBroadcastReceiver;
import com.syvovex.batterymanager.service.BatteryInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BatteryInfoService fed with the samples BatteryBroadcastReceiver sends it. The service package is
 * instrumented so that its clock is the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syvovex.batterymanager.service")
public class BatteryInfoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BatteryInfoService> service;
    private int startId;

    @Before
    public void createService() {
        BatteryPrefs.setCap(app, 4000);
        service = Robolectric.buildService(BatteryInfoService.class).create();
    }

    /**
     * A battery broadcast at level % with the gauge at microAmps goes through BatteryBroadcastReceiver,
     * whose service start is handed to the service; returns the last time broadcast.
     */
    private Intent sample(int status, int level, int microAmps) {
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
        new BatteryBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
        return last("intent_action_battery_time");
    }

    private Intent last(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void chargingRunEstimatesTimeToFullAndCapacity() {
        // No gain yet: 4000 mAh * 40 % / 640 mA = 2 h 30 min.
        Intent time = sample(BatteryManager.BATTERY_STATUS_CHARGING, 60, 640000);
        assertEquals(1, time.getIntExtra("type", 0));
        assertEquals(9000, time.getDoubleExtra("time", 0), 0.01);
        assertEquals(app.getString(R.string.time_charge_hour_with_min, 2, 30), time.getStringExtra("timeDesc"));

        // 5 % in 15 min: 180 s a percent for the 35 % left, and 640 mA * 0.25 h over 5 % is 3200 mAh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        time = sample(BatteryManager.BATTERY_STATUS_CHARGING, 65, 640000);
        assertEquals(6300, time.getDoubleExtra("time", 0), 0.01);
        assertEquals(3200, last("intent_action_battery_cap").getIntExtra("cap", 0));
        assertEquals(3200, com.syvovex.batterymanager.util.BatteryPrefs.getFinalCap(app));

        // An estimate above the default capacity (here about 5170) is replaced by 90 to 97 % of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        time = sample(BatteryManager.BATTERY_STATUS_CHARGING, 70, 3000000);
        assertEquals(5400, time.getDoubleExtra("time", 0), 0.01);
        int cap = last("intent_action_battery_cap").getIntExtra("cap", 0);
        assertTrue(String.valueOf(cap), cap >= 3600 && cap <= 3880);
    }

    @Test
    public void dischargingRunAfterUnplugEstimatesUsageTimeFromTheDrop() {
        sample(BatteryManager.BATTERY_STATUS_CHARGING, 65, 600000);

        // Just unplugged, no drop yet: 4000 mAh * 65 % / 0.05 = 52000 s.
        Intent time = sample(BatteryManager.BATTERY_STATUS_DISCHARGING, 65, 0);
        assertEquals(2, time.getIntExtra("type", 0));
        assertEquals(52000, time.getDoubleExtra("time", 0), 0.01);
        assertEquals(app.getString(R.string.time_user_hour_with_min, 14, 26), time.getStringExtra("timeDesc"));

        // 3 % in 30 min: 600 s a percent for the 62 % left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        time = sample(BatteryManager.BATTERY_STATUS_DISCHARGING, 62, 0);
        assertEquals(2, time.getIntExtra("type", 0));
        assertEquals(37200, time.getDoubleExtra("time", 0), 0.01);
    }

    @Test
    public void dischargingFromTheServiceStartEstimatesUsageTimeFromTheDrop() {
        sample(BatteryManager.BATTERY_STATUS_DISCHARGING, 80, 0);

        // 3 % in 30 min: 600 s a percent for the 77 % left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(46200, sample(BatteryManager.BATTERY_STATUS_DISCHARGING, 77, 0).getDoubleExtra("time", 0), 0.01);
    }
}
