/*
 * Base activity that applies the saved app language to each extending screen and offers system bar
 * helpers. attachBaseContext wraps the incoming context before handing it to super, so resources
 * resolve in the chosen language. The protected helpers delegate to ImmersiveMode, and
 * adjustStatusBarHeight resizes a placeholder view to the status bar height.
 */
package com.syvovex.batterymanager.base

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.util.DensityUtil
import com.syvovex.batterymanager.util.ImmersiveMode
import com.syvovex.batterymanager.util.LanguagePrefs
import com.syvovex.batterymanager.util.LanguageUtil

open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // Every screen shows the strings of the language chosen on the language screen.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, LanguagePrefs.getAppLanguage(newBase)))
    }

    protected fun setNavigationBarColor(@ColorRes color: Int) {
        // Setting the colour is skipped below Android 10 (Q), so the call has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.navigationBarColor = ContextCompat.getColor(this, color)
        }
    }

    protected fun setImmersiveStatusBar() {
        ImmersiveMode.makeFullscreen(this)
    }

    protected fun setImmersiveNavigation() {
        ImmersiveMode.clearLightStatusBar(this)
    }

    /**
     * Sizes the status_bar placeholder view to the height of the system status bar.
     */
    open fun adjustStatusBarHeight() {
        try {
            val statusBar = findViewById<View>(R.id.status_bar)
            // Only a status_bar view inside a LinearLayout is resized, because its layoutParams
            // are cast to LinearLayout.LayoutParams; layouts without the view are left unchanged.
            if (statusBar != null && statusBar.parent is LinearLayout) {
                val params = statusBar.layoutParams as LinearLayout.LayoutParams
                params.height = DensityUtil.getStatusBarHeight(this)
                statusBar.layoutParams = params
            }
        } catch (e: Exception) {
            // A failure is printed and ignored, and the view keeps its layout height.
            e.printStackTrace()
        }
    }
}
