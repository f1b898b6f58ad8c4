/*
 * Persists the chosen app language code; until one is saved, getAppLanguage returns whatever
 * LocaleUtils.getLanguageCode gives for the context, so that default is worked out again on each
 * read.
 */
package com.syvovex.batterymanager.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class LanguagePrefs {

    public static void setAppLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_cur_app_language", language).apply();
    }

    public static String getAppLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_cur_app_language", LocaleUtils.getLanguageCode(context));
    }
}
