/*
 * Stores battery readings and timestamps as single keys in the default shared preferences, and
 * each getter returns a fixed default when its key is absent. The fix-battery time can also come
 * from a text file on external storage. isFixBatteryRecent reads the preference first and falls
 * back to that file when the preference holds 0. It treats a timestamp under four days old as
 * recent.
 */
package com.syvovex.batterymanager.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BatteryPrefs {

    public static void setTemperature(Context context, int temperature) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_temp_temperature", temperature).apply();
    }


    public static int getTemperature(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_temp_temperature", 26);
    }

    public static void setHealth(Context context, int health) {
        // Reads the stored value first and returns without writing when it matches, so repeated
        // calls with the same health leave the preferences untouched; before anything is stored,
        // the default 2 also counts as a match.
        if (health == getHealth(context)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("health", health).apply();
    }

    public static int getHealth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("health", 2);
    }

    public static void setCapacity(Context context, int capacity) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("cap", capacity).apply();
    }

    public static int getCapacity(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("cap", 0);
    }

    public static void setCoolingDownTemperature(Context context, int temperature) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_temp_coolingdown_tempperature", temperature).apply();
    }

    public static int getCoolingDownTemperature(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_temp_coolingdown_tempperature", -1);
    }

    public static void setCoolingDownTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_temp_coolingdown_time", time).apply();
    }

    public static long getCoolingDownTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_temp_coolingdown_time", 0);
    }

    public static void setFixBatteryTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("pref_temp_fix_battery", time).apply();
    }


    public static long getFixBatteryTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_temp_fix_battery", 0);
    }


    //充完满后当前时间
    public static long getFinalCapTime(Context context) {
        // With no stored value the current clock time is returned, so each call before a save
        // yields a different, fresh timestamp.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("final_cap_time", System.currentTimeMillis());
    }

    public static int getFinalCap(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("final_cap", 0);
    }

    public static void setFinalCapProgress(Context context, int progress) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("final_cap_progress", progress).apply();
    }

    /**
     * 从本地文件读取电池修复时间戳
     *
     * @return 上次有电池需要修复的时间戳，读取失败返回0
     */
    private static long readFixBatteryFile() {
        // Fixed path under the external storage root; reading succeeds only if the file exists
        // there and external storage can be read.
        String filePathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/examplesoft/battery/fix_battery";
        File file = new File(filePathName);

        try (BufferedReader bis = new BufferedReader(new FileReader(file))) {

            String line;
            StringBuilder sb = new StringBuilder();
            // All lines are joined with no separator before parsing, so "123" and "456" on two
            // lines parse as 123456; a missing file, read error or non-numeric text lands in the
            // catch and yields 0.
            while ((line = bis.readLine()) != null) {
                sb.append(line);
            }
            return Long.parseLong(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断最近有没有电池需要修复，先读取sp，没有保存时再读取本地文件
     *
     * @param context 上下文
     * @return 是否最近有需要修复的电池
     */
    public static boolean isFixBatteryRecent(Context context) {
        long time = 0;
        //如果sp中没有保存，去文件上找 如果再没有才跳过
        if (getFixBatteryTime(context) == 0) {
            if (readFixBatteryFile() == 0) {
                return false;
            }
            time = readFixBatteryFile();
        } else {
            time = getFixBatteryTime(context);
        }

        //4天内
        if (System.currentTimeMillis() - time < 1000L * 60 * 60 * 24 * 4) {
            return true;
        } else {
            return false;
        }
    }

}
