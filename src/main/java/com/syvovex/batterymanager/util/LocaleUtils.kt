/*
 * Reads the language of the first configured locale and upper-cases it, so "zh" becomes "ZH",
 * which is what isChinese compares against.
 */
package com.syvovex.batterymanager.util

import android.content.Context
import android.os.Build
import java.util.Locale

class LocaleUtils {
    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getLanguageCode(context: Context): String {
            // API 24 and up expose a locale list, while older versions have only the single
            // deprecated locale field.
            val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales.get(0)
            } else {
                context.resources.configuration.locale
            }

            return currentLocale.language.uppercase(Locale.getDefault())
        }

        @JvmStatic
        fun isChinese(context: Context) = getLanguageCode(context) == "ZH"
    }
}
