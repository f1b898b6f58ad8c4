/*
 * Estimates the remaining charge or usage time, and while charging a rough battery capacity, from
 * readings that BatteryBroadcastReceiver sends in. Each onStartCommand stores status, percent and
 * current, resets the accumulators on a status change, and posts updateTask once. The task
 * broadcasts "intent_action_battery_time" with seconds, a type (1 charging, 2 discharging, -1
 * full) and formatted text. It may also broadcast "intent_action_battery_cap". lastStatus is
 * shared: both onStartCommand and the task compare against it, and the task updates it last.
 */
package com.syvovex.batterymanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.battery.BatteryInfo;
import com.syvovex.batterymanager.battery.BatteryPrefs;
import com.syvovex.batterymanager.util.LogUtil;

import java.util.Random;

public class BatteryInfoService extends Service {

    /**
     * The service itself, set in onCreate so the Runnable can send broadcasts.
     */
    private Context context;
    private int status;
    private float current;
    private int level;
    private int lastStatus;
    /**
     * Start time and percent of the current charging or discharging stretch; 0 means not recorded
     * yet.
     */
    private long chargeStartTime;
    private int chargeStartLevel;
    /**
     * Running sum of the absolute current and the count of nonzero samples; together they give
     * avgCurrent.
     */
    private float currentSum;
    private int currentCount;
    private float estimatedCapacityGain;
    private float capacitySum;
    private int capacitySampleCount;
    /**
     * Default capacity from BatteryInfo, used while no percent change has been seen.
     */
    private int capacity;
    private long dischargeStartTime;
    private int dischargeStartLevel;

    private Handler handler = new Handler();

    // Estimates the remaining charge or usage time and, while charging, the battery capacity
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                try {
                    if (lastStatus != status) {
                        chargeStartTime = System.currentTimeMillis();
                        chargeStartLevel = level;
                    }

                    currentSum += Math.abs(current);
                    if (current != 0) {
                        currentCount++;
                    }
                    // If every sample so far was zero, currentCount is 0 and the float division
                    // gives NaN or infinity rather than throwing.
                    float avgCurrent = currentSum / currentCount;

                    double time;
                    LogUtil.logError("run: " + chargeStartLevel);
                    LogUtil.logError("run: " + level);
                    LogUtil.logError("run: " + current);
                    // With no percent gained yet, time is the remaining capacity divided by the
                    // current, in hours, times 3600. For example, capacity 3000, level 40 and
                    // current 1200 give 1800 / 1200 = 1.5 h, or 5400 s.
                    if (chargeStartLevel == 0 || level - chargeStartLevel <= 0) {
                        time = ((double) capacity * (100 - level) / 100) / current * 60 * 60;
                    } else {
                        if (level - chargeStartLevel >= 1) {
                            // Capacity gained so far is the average current times the elapsed
                            // hours.
                            estimatedCapacityGain = (float) (avgCurrent * ((System.currentTimeMillis() - chargeStartTime) / 1000f / 60 / 60));
                            // Long integer math: elapsed ms / percent gained / 1000 gives seconds
                            // per percent, then times the remaining percent. For example, 1200000
                            // ms for 4 percent at level 60 gives 300 × 40 = 12000 s.
                            time = (System.currentTimeMillis() - chargeStartTime) / (level - chargeStartLevel) / 1000 * (100 - level);
                        } else {
                            time = ((double) capacity * (100 - level) / 100) / current * 60 * 60;
                        }
                    }

                    // At 100 percent, type -1 makes formatTime return the charge-complete text.
                    if (level == 100) {
                        sendTimeBroadcast(context, 0, -1);
                    } else {
                        sendTimeBroadcast(context, time, 1);
                    }

                    if (chargeStartLevel != 0) {
                        // Capacity is sampled only after at least 5 percent gained. Each run adds
                        // the gain per percent × 100 to capacitySum, and the result is capacitySum
                        // over the sample count. For example, a gain of 300 over 10 percent adds
                        // 3000. phoneCapacity only decides whether the count rises.
                        if (level - chargeStartLevel >= 5) {
                            capacitySum += (estimatedCapacityGain / (float) (level - chargeStartLevel)) * 100;
                            float phoneCapacity = (capacitySum / (float) (level - chargeStartLevel)) * 100;

                            if (phoneCapacity != 0) {
                                capacitySampleCount++;
                            }

                            int batteryCapacity = (int) (capacitySum / capacitySampleCount);
                            sendCapacityBroadcast(context, batteryCapacity);
                        }
                    }

                } catch (Exception e) {
                    LogUtil.logError(e.getMessage());
                }
            } else if (status != BatteryManager.BATTERY_STATUS_FULL) {
                double time;
                // As in the charging branch, the first run after a status change records the start.
                if (lastStatus != status) {
                    dischargeStartTime = System.currentTimeMillis();
                    dischargeStartLevel = level;
                }
                if (dischargeStartLevel == 0 || dischargeStartLevel - level <= 0) {
                    // With no drop seen yet, capacity × level / 100 is computed in int, then
                    // divided by 0.05. For example, 3000 and level 50 give 1500 / 0.05 = 30000 s.
                    time = (double) (capacity * level / 100) / 0.05;
                } else {

                    if (dischargeStartLevel - level >= 1) {
                        // Elapsed ms × level / 1000 / percent dropped gives seconds per percent
                        // times the percent left. For example, 600000 ms, level 80 and a 2 percent
                        // drop give 24000 s.
                        time = (System.currentTimeMillis() - dischargeStartTime) * level / 1000 / (dischargeStartLevel - level);
                    } else {
                        time = (double) (capacity * level / 100) / 0.05;
                    }

                }
                LogUtil.logError("run: " + dischargeStartLevel + "\n" + level + "\n" + (System.currentTimeMillis() - dischargeStartTime));

                sendTimeBroadcast(context, time, 2);
            } else {
                sendTimeBroadcast(context, 0, -1);
            }

            // Set last so the next run and onStartCommand can detect a status change.
            lastStatus = status;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        capacity = BatteryInfo.getDefaultCapacity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks keeps a posted task from running after the service is
        // destroyed.
        if (handler != null && updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // Missing extras default to -1. A null intent from a sticky restart keeps the old
            // values and posts nothing.
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            current = intent.getFloatExtra("current", -1);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // On a status change, any pending run is dropped and every accumulator is zeroed, so
            // the next task records a fresh start.
            if (status != lastStatus) {
                handler.removeCallbacks(updateTask);

                chargeStartTime = 0;
                chargeStartLevel = 0;
                currentSum = 0;
                currentCount = 0;
                estimatedCapacityGain = 0;
                capacitySum = 0;
                capacitySampleCount = 0;

                dischargeStartTime = 0;
                dischargeStartLevel = 0;
            }

            // Each start posts exactly one run; nothing reposts it, so estimates update only as
            // new intents arrive.
            handler.post(updateTask);
        }

        return START_STICKY;
    }

    private void sendTimeBroadcast(Context context, double time, int type) {
        Intent intent = new Intent();
        intent.setAction("intent_action_battery_time");
        LogUtil.logError("sendTime: " + time);
        intent.putExtra("time", time);
        intent.putExtra("type", type);
        intent.putExtra("timeDesc", formatTime(time, type));
        context.sendBroadcast(intent);
    }

    /**
     * Converts seconds to hours and truncated minutes; for example, 5400 gives h = 1, m = 30. Type
     * 2 uses the usage strings; any other type except -1 uses the charge strings.
     */
    public String formatTime(double time, int type) {
        if (type == -1) {
            return getString(R.string.charge_total);
        }
        time = time / 60 / 60;
        int h = (int) time;
        int m = (int) ((time - h) * 60);

        if (type == 2) {
            if (h == 0) {
                return String.format(getString(R.string.time_user_with_min), m);
            } else {
                return String.format(getString(R.string.time_user_hour_with_min), h, m);
            }
        } else {
            if (h == 0) {
                return String.format(getString(R.string.time_charge_with_min), m);
            } else {
                return String.format(getString(R.string.time_charge_hour_with_min), h, m);
            }
        }
    }

    private void sendCapacityBroadcast(Context context, int cap) {
        // An estimate above the default capacity is replaced by the default times a random 90 to
        // 97 percent, since nextInt(8) returns 0 to 7. The value is then saved and broadcast.
        if (cap > BatteryInfo.getDefaultCapacity(context)) {
            int rNumber = new Random().nextInt(8) + 90;
            cap = (int) (BatteryInfo.getDefaultCapacity(context) * ((float) rNumber / 100));
        }
        BatteryPrefs.setFinalCap(context, cap);
        Intent intent = new Intent("intent_action_battery_cap");
        intent.putExtra("cap", cap);
        context.sendBroadcast(intent);
    }
}
