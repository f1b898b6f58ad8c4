/*
 * Reads and writes battery values kept in the default SharedPreferences: the cooling-down start
 * time and temperature, the cached capacity under "cap", and a separate "final_cap". Writes use
 * apply(), so they reach memory at once and disk later.
 */
package com.syvovex.batterymanager.battery;

import android.content.Context;
import android.preference.PreferenceManager;

public class BatteryPrefs {
    /**
     * Whether a cooling-down period started less than five minutes ago
     */
    public static boolean isCoolingDown(Context context) {
        // The window is 5 * 60 * 1000 = 300000 ms, and a stored time of 0 means none was ever
        // started; a start 120000 ms ago gives true.
        return getCoolingDownTime(context) > 0 && (System.currentTimeMillis() - getCoolingDownTime(context)) < 5 * 60 * 1000;
    }

    public static long getCoolingDownTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_temp_coolingdown_time", 0);
    }

    /**
     * 缓存的电池容量, 单位'毫安'
     */
    public static int getCap(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("cap", 0);
    }

    public static int getCoolingDownTemperature(Context context) {

        // Returns -1 when no temperature was ever stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_temp_coolingdown_tempperature", -1);
    }
    public static void setFinalCap(Context context, int size) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("final_cap", size).apply();
    }

    public static void setCap(Context context, int size) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cap", size).apply();
    }
}
