package com.syvovex.batterymanager.bean

import androidx.annotation.Keep

@Keep
data class LanguageData(val name:String,val language:String)
