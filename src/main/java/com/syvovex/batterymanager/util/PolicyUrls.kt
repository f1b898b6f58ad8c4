/*
 * Chooses the privacy policy page from the stored app language: a Chinese page for zh or zh-rtw, a
 * Thai page for th, and English for any other value.
 */
package com.syvovex.batterymanager.util

import android.content.Context

class PolicyUrls {
    companion object {
        fun getPrivacyUrl(context: Context):String {
            when (LanguagePrefs.getAppLanguage(context).toLowerCase()) {
                "zh", "zh-rtw" -> return "http://privacy.example/app/battery/policy-zh.html"
                "th" -> return "http://privacy.example/app/battery/policy-th.html"
                else -> return "http://privacy.example/app/battery/policy-en.html"
            }
        }
    }
}
