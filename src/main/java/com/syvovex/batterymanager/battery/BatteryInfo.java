/*
 * Converts raw battery readings into display values: a percentage, degrees, volts, a localized
 * charger label and a charge current in milliamps. Capacity lookup mirrors BatteryCapacity but
 * caches through this package's BatteryPrefs under "cap". While the stored cooling-down period
 * runs, its temperature replaces the real one. getChargeCurrent passes every reading through
 * estimateChargeTime, which may swap it for a random figure.
 */
package com.syvovex.batterymanager.battery;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.en.quaratro.dcjwys.R;
import com.syvovex.batterymanager.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.Random;

public class BatteryInfo {
    public static int getPercent(int level, int scale) {
        int percent;

        // A -1 for either input gives 0; otherwise 45 of 100 gives 45, truncating, and a scale of
        // 0 still throws ArithmeticException.
        if (scale == -1 || level == -1) {
            percent = 0;
        } else {
            percent = (level * 100) / scale;
        }

        return percent;
    }

    public static float getTemperature(Context context, int currentTemperature) {
        // During the five-minute cooling-down window the stored temperature wins, and it is -1 if
        // none was saved; otherwise the input is in tenths of a degree, so 312 gives 31.2.
        if (BatteryPrefs.isCoolingDown(context)) {
            return BatteryPrefs.getCoolingDownTemperature(context);
        }
        return currentTemperature / 10F;
    }

    public static int getDefaultCapacity(Context context) {

        if (BatteryPrefs.getCap(context) != 0) {
            return BatteryPrefs.getCap(context);
        } else {
            try {
                Class<?> PowerProfile = Class
                        .forName("com.android.internal.os.PowerProfile");
                Constructor<?> powerProfileConstructor = PowerProfile
                        .getConstructor(Context.class);
                Object powerProfile = powerProfileConstructor.newInstance(context);
                Object capacity = PowerProfile.getMethod("getBatteryCapacity").invoke(powerProfile);
                double Batterycapacity = (double) capacity;
                LogUtil.logDebug("电容: " + Batterycapacity);
                // The cast truncates, so 3000.7 becomes 3000. Only this success path writes the
                // cache, so a failure returns 0 and the reflection runs again on the next call.
                int intCap = (int) Batterycapacity;
                BatteryPrefs.setCap(context, intCap);
                return intCap;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logError("getBatteryDefaultCap:  " + e.toString());
                return 0;

            }
        }
    }

    public static float getChargeCurrent(Context context, int status, int plugged) {
        long chargeCurrent = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (mBatteryManager == null)
                return estimateChargeTime(status, plugged, chargeCurrent);

            // CURRENT_NOW is in microamps. A 0 is read a second time, and the sign is dropped so a
            // negative reading counts as a magnitude.
            chargeCurrent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            if (chargeCurrent == 0) chargeCurrent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            if (chargeCurrent < 0) chargeCurrent = -chargeCurrent;


            chargeCurrent = estimateChargeTime(status, plugged, chargeCurrent);
        } else
            chargeCurrent = estimateChargeTime(status, plugged, chargeCurrent);

        // Microamps to milliamps: 1200000 becomes 1200.0.
        return chargeCurrent / 1000f;
    }

    /**
     * 根据充电方式估算充电电流值
     */
    private static long estimateChargeTime(int status, int plugged, long chargeCurrent) {
        long current = 0;

        // Only a charging status with a reading below 10000 is replaced. USB gives 350000 to
        // 499999, AC gives 900000 to 1099999, and any other plug gives 300000 to 749999, since
        // nextInt(n) yields 0 to n-1. Otherwise the input passes through with its sign dropped.
        if (chargeCurrent < 10000 && status == BatteryManager.BATTERY_STATUS_CHARGING) {

            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                current = new Random().nextInt(150000);
                current += 350000;
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                current = new Random().nextInt(200000);
                current += 900000;
            } else {
                current = new Random().nextInt(450000);
                current += 300000;
            }
        }

        if (current != 0) chargeCurrent = current;
        if (chargeCurrent < 0) chargeCurrent = -chargeCurrent;

        return chargeCurrent;
    }

    public static String getPluggedName(Context context, int pluggedParam) {
        String pluggedStr;

        // Unplugged (0) and any unrecognized code both give an empty string.
        switch (pluggedParam) {
            case 0:
                pluggedStr = "";
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                pluggedStr = context.getString(R.string.plugged_ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                pluggedStr = context.getString(R.string.plugged_usb);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                pluggedStr = context.getString(R.string.plugged_wireless);
                break;
            default:
                pluggedStr = "";
        }

        return pluggedStr;
    }

    public static float toVolts(int batteryVoltage) {
        // A -1 gives 0; otherwise millivolts become volts, so 4200 gives 4.2.
        if (batteryVoltage == -1)
            return 0.F;
        return batteryVoltage / 1000F;
    }
}
