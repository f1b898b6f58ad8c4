/*
 * Holds one app's package name, icon, label, text and numeric size, and checked state.
 */
package com.syvovex.batterymanager.data

import android.graphics.drawable.Drawable

data class CleanAppData(
    val packageName: String,
    var icon: Drawable?,
    var name: String,
    var size: String?,
    var sizeLong: Long,
    var isCheck: Boolean
)
