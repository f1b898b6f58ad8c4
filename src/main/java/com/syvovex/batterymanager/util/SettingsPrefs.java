/*
 * Reads and writes user settings as individual keys in the default shared preferences, with one
 * getter and one setter per key. Each getter supplies its own default when the key is absent.
 * Every switch defaults to on except the low-power reminder, the notification temperature comes
 * from Config.DEFAULT_NOTIFICATION_TEMP, and the notification time reads -1 until set. Setters
 * write with apply(), so later reads in this process see the change at once while the disk write
 * happens in the background.
 */
package com.syvovex.batterymanager.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.syvovex.batterymanager.bean.Config;

public class SettingsPrefs {

    //是否保持后台运行
    public static boolean isBackgroundRun(Context context) {
        // Defaults to true, so background running counts as on until setBackgroundRun(false) is
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_background_run", true);
    }

    public static void setBackgroundRun(Context context, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_background_run", isChecked).apply();
    }

    //电量满通知
    public static boolean isChargeFull(Context context) {
        // Defaults to true, so full-charge notifications are enabled before the user changes them.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_charge_full", true);
    }

    public static void setChargeFull(Context context, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_charge_full", isChecked).apply();
    }

    //温度通知开关
    public static boolean isNotificationTempSwitch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_notification_temp_switch", true);
    }

    public static void setNotificationTempSwitch(Context context, boolean isChecked) {
        // This key is separate from pref_remind_notification_temp_show; the two switches are read
        // and written independently.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_notification_temp_switch", isChecked).apply();
    }

    //是否显示通知
    public static boolean isNotificationShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_notification_show", true);
    }

    public static void setNotificationShow(Context context, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_notification_show", isChecked).apply();
    }

    //低电量提醒
    public static boolean isPowerLow(Context context) {
        // Unlike the other switches this one defaults to false, so low-power reminders stay off
        // until enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_power_low", false);
    }


    public static void setPowerLow(Context context, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_power_low", isChecked).apply();
    }

    //是否显示温度提醒通知
    public static boolean isRemindNotificationTempShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_remind_notification_temp_show", true);
    }

    public static void setRemindNotificationTempShow(Context context, boolean isChecked) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_remind_notification_temp_show", isChecked).apply();
    }

    //通知温度
    public static int getNotificationTemp(Context context) {
        // Until the user stores a value, this returns Config.DEFAULT_NOTIFICATION_TEMP.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_notification_temp", Config.DEFAULT_NOTIFICATION_TEMP);
    }

    public static void setNotificationTemp(Context context, int temperature) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_notification_temp", temperature).apply();
    }

    //检测电池时间
    public static int getCheckBatteryCount(Context context) {
        // How many times the check screen was created. 0 is returned when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_check_battery_time", 0);
    }

    /**
     * The value is stored as passed and this class never increments it, so counting needs a read
     * with getCheckBatteryCount followed by a write here.
     */
    public static void setCheckBatteryCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_check_battery_time", count).apply();
    }

    public static int getNotificationStyle(Context context) {
        // A selection index, 0 by default.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_notification_style", 0);
    }


    public static void setNotificationStyle(Context context, int selection) {
        // The index is stored without range checks, so any int is accepted and later returned by
        // getNotificationStyle.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_notification_style", selection).apply();
    }

    public static long getNotificationTime(Context context) {
        // -1 is returned while no notification time has been saved; the setter accepts any long,
        // including -1.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_notification_time", -1);
    }

    public static void setNotificationTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_notification_time", time).apply();
    }
}
