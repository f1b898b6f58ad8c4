/*
 * Shows a full-screen charging panel with the battery level, the temperature and a status line,
 * and keeps it current from battery broadcasts while the screen is visible. onCreate fills the
 * panel from the launching intent's extras. A receiver registered in onStart and removed in onStop
 * then passes each battery-changed broadcast to updateStatus, the one method that paints the
 * background, status, temperature, level text and battery view. Either swipe, the toolbar's up
 * arrow and, when overheated, the status label go to MainActivity. The screen closes itself once
 * the battery reports discharging or not charging.
 */
package com.syvovex.batterymanager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.en.quaratro.dcjwys.R;
import com.jaeger.library.StatusBarUtil;
import com.syvovex.batterymanager.base.BaseActivity;
import com.syvovex.batterymanager.ui.view.BatteryChargingView;
import com.syvovex.batterymanager.ui.view.SwipeTouchListener;
import com.syvovex.batterymanager.util.SettingsPrefs;

/**
 * 充电全屏展示
 */
public class ChargingScreenSaverActivity extends BaseActivity {

    /**
     * Root view that updateStatus recolours red or green; it also receives the swipe gestures.
     */
    private View backgroundView;
    private TextView temperatureView;
    private TextView statusView;
    private TextView levelView;
    private BatteryChargingView batteryView;
    /**
     * Created anew in every onStart, so onStop unregisters the receiver that the latest onStart
     * registered.
     */
    private BatteryReceiver batteryReceiver;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_screen_saver);
        StatusBarUtil.setTranslucent(this, 0);
        Intent intent = getIntent();
        // Level and temperature both fall back to 35 when the launcher omits the extras, so the
        // panel has values before the first broadcast arrives.
        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 35);
        int batteryTemp = intent.getIntExtra("temp", 35);
        Toolbar toolbar = findViewById(R.id.tool_charging_screen);
        toolbar.setTitle("");
        // The toolbar must become the support action bar before getSupportActionBar can return it
        // for the back-arrow setup.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
        // These views must be bound before updateStatus runs, because it writes to all of them.
        backgroundView = findViewById(R.id.rl_screen_bg);
        temperatureView = findViewById(R.id.tv_screen_temperature);
        statusView = findViewById(R.id.tv_screen_status);
        levelView = findViewById(R.id.tv_screen_level);
        batteryView = findViewById(R.id.view_screen_battery);
        TextView textView = findViewById(R.id.tv_screen_tips);
        // The "temp" extra is in whole degrees, while updateStatus takes tenths of a degree.
        updateStatus(batteryTemp * 10, batteryLevel);
        showTips(textView);
        // Both swipe directions open MainActivity with extra_position 0 and finish this screen;
        // they differ only in the slide animation.
        backgroundView.setOnTouchListener(new SwipeTouchListener(this) {

            @Override
            public void onSwipeRight() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("extra_position",0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                // Called after finish so this pair of animations applies to the exit.
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }

            @Override
            public void onSwipeLeft() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("extra_position",0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // A null token removes every pending callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like a left swipe: back to MainActivity at position 0 with the same
        // animation.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("extra_position",0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered right after
        // registering and the panel refreshes each time the screen starts again.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so broadcasts arrive only while the activity is started.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
    }

    private void showTips(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(getString(R.string.charging_screen_tips));
        // #00ffffff has alpha 00, so the tips background is fully transparent.
        textView.setBackgroundColor(Color.parseColor("#00ffffff"));
    }

    /**
     * Expects batteryTemp in tenths of a degree, the unit of BatteryManager.EXTRA_TEMPERATURE, and
     * batteryLevel as a percentage.
     */
    private void updateStatus(int batteryTemp, int batteryLevel) {
        // Integer division truncates, so 372 and 379 both become 37.
        int temp = batteryTemp / 10;
        // At or above the notification threshold from settings, the screen enters the red warning
        // state; with a threshold of 40, a reading of 400 gives 40 and turns red, while 399 gives
        // 39 and stays green.
        if (temp >= SettingsPrefs.getNotificationTemp(this)) {
            backgroundView.setBackgroundResource(R.drawable.bg_screen_red);
            statusView.setText(R.string.point_coolding);
            statusView.setBackgroundResource(R.drawable.bg_screen_status);
            statusView.setTextColor(Color.parseColor("#fffd55"));
            // In the warning state the status label opens MainActivity at position 2 and closes
            // this screen.
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("extra_position",2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            backgroundView.setBackgroundResource(R.drawable.bg_screen_grren);
            statusView.setText(getString(R.string.normal));
            statusView.setTextColor(Color.parseColor("#ffffff"));
            // The else branch undoes each change the warning branch makes (background, text
            // colour, click listener), because updateStatus runs again on every broadcast and the
            // state can flip either way.
            statusView.setBackground(null);
            statusView.setOnClickListener(null);
        }
        temperatureView.setText(String.valueOf(temp));
        // The percent string resource serves as the format pattern for the level.
        levelView.setText(String.format(getString(R.string.percent), batteryLevel));
        batteryView.setLevel(batteryLevel);
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                // A missing temperature reads as 0 and is shown as 0 degrees.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                updateStatus(temp, level);
                // Status is checked after the display update, so the last reading is painted
                // before the screen closes on unplug.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                if (status == BatteryManager.BATTERY_STATUS_DISCHARGING
                        || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                    finish();
                }
            }
        }
    }
}
