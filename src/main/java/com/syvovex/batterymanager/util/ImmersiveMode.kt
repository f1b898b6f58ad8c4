/*
 * Toggles status bar appearance flags on an activity's decor view, with each call doing nothing
 * below the API level its flags need. makeFullscreen replaces the whole visibility mask, so a
 * light status bar must be set after it, not before.
 */
package com.syvovex.batterymanager.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

class ImmersiveMode {
    companion object {
        // 浅色状态栏
        @JvmStatic
        fun setLightStatusBar(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = activity.window.decorView
                // OR keeps every other visibility flag already set on the decor view.
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        // 沉浸式全屏（透明状态栏）
        fun makeFullscreen(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                activity.window.statusBarColor = Color.TRANSPARENT
            }
        }

        // 取消浅色状态栏
        @JvmStatic
        fun clearLightStatusBar(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val decorView = activity.window.decorView
                // AND with the inverted flag clears only the light status bar bit.
                decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
