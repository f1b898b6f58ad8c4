/*
 * Builds MainActivity before each test and feeds it battery broadcasts or the time broadcast, then
 * reads the status tab's texts, text colours, visibility and background resource ids. For battery
 * broadcasts, battery() first sets the current on the BatteryManager shadow and then sends a
 * sticky ACTION_BATTERY_CHANGED. Every send is followed by idling the main looper, so the
 * receivers have run before the assertions.
 */
package com.syvovex.batterymanager;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status tab of MainActivity fed by battery broadcasts and by BatteryInfoService's time broadcast. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openStatusTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the tab's startup work finish before a test sends anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends ACTION_BATTERY_CHANGED (4.2 V, level 80 %, good health, on AC unless discharging) with the gauge at microAmps. */
    private void battery(int status, int tenthsOfDegree, int microAmps) {
        // The current is stored before the broadcast so it is already in place whenever the
        // broadcast handling reads it.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED,
                        status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        // A sticky broadcast reaches the registered receivers and also stays as the current
        // battery state.
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Backgrounds are compared by the drawable resource they were inflated from, not by their
        // pixels.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void batteryBroadcastShowsTemperatureStateVoltageAndCurrent() {
        // 410 tenths of a degree is 41.0 °C, shown as "41"; 1500000 µA gives "1.500A", and 4200 mV
        // gives "4.200V".
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 410, 1500000);

        assertEquals("41", text(R.id.tv_status_temperature));
        assertEquals(app.getString(R.string.temp_status, app.getString(R.string.status_unusual)),
                text(R.id.tv_status_description));
        assertEquals(R.drawable.bg_status_red, background(R.id.status_layout_up));
        assertEquals(View.VISIBLE, main.findViewById(R.id.status_layout_charging).getVisibility());
        assertEquals("4.200V", text(R.id.tv_charging_voltage_value));
        assertEquals("1.500A", text(R.id.tv_charging_current_value));
        TextView current = main.findViewById(R.id.tv_charging_current_value);
        assertEquals(Color.parseColor("#333333"), current.getCurrentTextColor());
        assertEquals("80%", text(R.id.tv_status_level_progress));

        // Below the 40 °C default threshold the tab turns green again.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 390, 1500000);

        assertEquals("39", text(R.id.tv_status_temperature));
        assertEquals(app.getString(R.string.temp_status, app.getString(R.string.normal)),
                text(R.id.tv_status_description));
        assertEquals(R.drawable.bg_status_green, background(R.id.status_layout_up));
    }

    @Test
    public void currentOutOfRangeIsFlaggedAndAMissingReadingIsEstimatedOnlyWhileCharging() {
        TextView current = main.findViewById(R.id.tv_charging_current_value);

        // 6000000 µA gives "6.000A", which is out of range: red text, and the view stays enabled
        // for its error popup.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 300, 6000000);
        assertEquals("6.000A", current.getText().toString());
        assertEquals(Color.parseColor("#fb452e"), current.getCurrentTextColor());
        assertTrue("the error popup opens on tap only while out of range", current.isEnabled());

        // A gauge that reads nothing while charging on AC gets an estimate of 0.9 to 1.1 A.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 300, 0);
        // The unit is stripped before parsing; the failure message below shows the raw text.
        double amps = Double.parseDouble(current.getText().toString().replace("A", ""));
        assertTrue(current.getText().toString(), amps >= 0.9 && amps < 1.1);
        assertEquals(Color.parseColor("#333333"), current.getCurrentTextColor());

        // Discharging (with a good battery, health 2) invents no current.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.status_layout_un_charge).getVisibility());
        // While discharging, voltage and current share one text, and a zero reading is shown as
        // 0.0mA instead of an estimate.
        assertEquals("4.200V/0.0mA", text(R.id.tv_status_voltage_value));
    }

    @Test
    public void timeBroadcastShowsHoursAndMinutes() {
        // time is a double in seconds: 5400 s is 1 h 30 min; type 2 picks the remind_time label
        // and type 1 the charging_time label.
        app.sendBroadcast(new Intent("intent_action_battery_time").putExtra("time", 5400d).putExtra("type", 2));
        shadowOf(Looper.getMainLooper()).idle();
        String h = app.getString(R.string.hour);
        String m = app.getString(R.string.minute);
        assertEquals("1" + h + "30" + m, text(R.id.tv_status_level_time));
        assertEquals(app.getString(R.string.remind_time), text(R.id.tv_status_level_time_desc));

        // Under an hour only the minutes show.
        app.sendBroadcast(new Intent("intent_action_battery_time").putExtra("time", 1200d).putExtra("type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // 1200 s is 20 min, and with no whole hour only the minutes part is shown.
        assertEquals("20" + m, text(R.id.tv_status_level_time));
        assertEquals(app.getString(R.string.charging_time), text(R.id.tv_status_level_time_desc));
    }
}
