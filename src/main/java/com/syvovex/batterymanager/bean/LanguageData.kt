/*
 * Language option with a name and code, plus the supported code constants.
 */
@file:JvmName("LanguageDataKt")

package com.syvovex.batterymanager.bean

import androidx.annotation.Keep

@Keep
data class LanguageData(val name:String,val language:String)

const val EN = "en"
const val ZH = "zh"
const val TH = "th"
const val ZH_TW = "zh-rTW"
