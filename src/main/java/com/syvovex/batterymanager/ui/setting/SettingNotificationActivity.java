/*
 * Edits the notification preferences: three switches bound to boolean flags in SettingsPrefs, and
 * a spinner for the warning temperature. Each switch gets its listener before its saved value is
 * applied, and every change is written straight to SettingsPrefs with no separate save step. The
 * spinner shows one item per whole degree up to 50℃ and converts between list index and
 * temperature using the Config.DEFAULT_NOTIFICATION_TEMP offset.
 */
package com.syvovex.batterymanager.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.bean.Config;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.util.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

public class SettingNotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_notification);
        // 设置状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.app_green), 0);
        Toolbar toolbar = findViewById(R.id.tool_setting);
        setSupportActionBar(toolbar);
        // 充电温度提醒
        SwitchCompat swChargeTemp = findViewById(R.id.sw_setting_charge_warn);
        swChargeTemp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsPrefs.setNotificationTempSwitch(SettingNotificationActivity.this, isChecked);
            }
        });
        // Because the listener is already set, restoring a value that differs from the switch's
        // initial state fires it, which only writes the same value back.
        swChargeTemp.setChecked(SettingsPrefs.isNotificationTempSwitch(this));
        // 充电完成时
        SwitchCompat swChargeFull = findViewById(R.id.sw_setting_charge_full);
        swChargeFull.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsPrefs.setChargeFull(SettingNotificationActivity.this, isChecked);
            }
        });
        swChargeFull.setChecked(SettingsPrefs.isChargeFull(this));
        // 电量不足时
        SwitchCompat swPowerLow = findViewById(R.id.sw_setting_power_low);
        swPowerLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsPrefs.setPowerLow(SettingNotificationActivity.this, isChecked);
            }
        });
        swPowerLow.setChecked(SettingsPrefs.isPowerLow(this));
        // 提示温度设置
        List<String> temps = new ArrayList<>();
        // Item index equals the temperature minus Config.DEFAULT_NOTIFICATION_TEMP, so index 0 is that
        // value and the last item is 50℃; the selection listener and setSelection both rely on
        // this offset.
        for (int i= Config.DEFAULT_NOTIFICATION_TEMP; i<=50; i++){
            // The insert index always equals the current list size, so each call appends and the
            // items come out in ascending order; if the default were above 50 the list would be
            // empty.
            temps.add(i-Config.DEFAULT_NOTIFICATION_TEMP, String.valueOf(i)+"℃");
        }
        final AppCompatSpinner spinner = findViewById(R.id.spinner_setting_temp);
        // 建立Adapter
        final ArrayAdapter<String> tempAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_text, temps);
        // The closed spinner and its drop-down rows use separate item layouts.
        tempAdapter.setDropDownViewResource(R.layout.item_spinner_drop);
        spinner.setAdapter(tempAdapter);
        // The listener is attached before the saved value is selected below, so the selection
        // event raised by that restore just stores the same temperature again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Turns the index back into degrees: a saved 45℃ sits at index 45 minus the
                // default, and picking that index adds the default back to store 45.
                SettingsPrefs.setNotificationTemp(SettingNotificationActivity.this, position + Config.DEFAULT_NOTIFICATION_TEMP);
            }
            // Nothing happens when the selection is cleared, so the stored temperature is kept.
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Restores the saved temperature as a list index, which maps to an item only when the
        // value lies between Config.DEFAULT_NOTIFICATION_TEMP and 50.
        spinner.setSelection(SettingsPrefs.getNotificationTemp(this)-Config.DEFAULT_NOTIFICATION_TEMP);
    }

}
