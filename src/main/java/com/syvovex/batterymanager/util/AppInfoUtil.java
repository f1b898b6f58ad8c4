/*
 * Reads the installed package's version name and keeps a first-launch flag in the default shared
 * preferences; the flag reads true until markFirstAppLaunchDone writes false, and no method here
 * sets it back to true.
 */
package com.syvovex.batterymanager.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class AppInfoUtil {

    /**
     * Looks up this package's own PackageInfo with no flags; if the lookup throws, info stays null
     * and the fixed string "1.0.0" is returned instead of a version name.
     */
    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return "1.0.0";
        }
        return info.versionName;
    }

    public static void markFirstAppLaunchDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sp_key_first_app", false).apply();
    }

    public static boolean isFirstAppLaunch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_key_first_app", true);
    }
}
