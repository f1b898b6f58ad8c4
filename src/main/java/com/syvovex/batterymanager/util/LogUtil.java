/*
 * Thin wrapper over android.util.Log: debug messages go out under the fixed tag only while the
 * public debugEnabled flag is true, and error messages are always logged.
 */
package com.syvovex.batterymanager.util;

import android.util.Log;

public class LogUtil {
    public static boolean debugEnabled = true;
    private static final String TAG = "norva_";

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, msg);
    }
}
