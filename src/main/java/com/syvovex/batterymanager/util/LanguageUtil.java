/*
 * Applies a language code to an app's resources. getLocaleForLanguage maps a short code to a
 * Locale, attachBaseContext wraps a base context in a new configuration on Android N and later,
 * and changeLanguage rewrites the existing Resources configuration in place.
 */
package com.syvovex.batterymanager.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {

    public static Context attachBaseContext(Context context, String language) {
        Log.d("LanguageUtil", "attachBaseContext: " + Build.VERSION.SDK_INT);
        // Below N, or for a null or empty code, the given context is returned unchanged and no
        // locale is applied here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(language)) {
            return createLocalizedContext(context, language);
        } else {
            return context;
        }
    }


    public static void changeLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Log.d("LanguageUtil", "newLanguage....:>" + language);
        //设置应用语言类型
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        Locale locale = getLocaleForLanguage(language);
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocalizedContext(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleForLanguage(language);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Setting a one-entry LocaleList as well as the primary locale makes the chosen locale the
        // only one in the configuration's list.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    public static Locale getLocaleForLanguage(String language) {
        // Codes other than the four handled fall through to the device default, so "fr" yields
        // Locale.getDefault(); matching is exact, so "zh-rTW" maps to traditional Chinese while
        // plain "zh" maps to simplified.
        Locale locale = Locale.getDefault();
        if (TextUtils.equals(language, "zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (TextUtils.equals(language, "en")) {
            locale = Locale.ENGLISH;
        } else if (TextUtils.equals(language, "th")) {
            locale = Locale.forLanguageTag(language);
        } else if (TextUtils.equals(language, "zh-rTW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        }

        Log.d("LanguageUtil", "newLanguage...> " + locale.getLanguage() + "<....language..>" + language);
        return locale;
    }

}
