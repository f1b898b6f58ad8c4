/*
 * ViewModel base that gives subclasses the Application returned by App.getInstance(), read once at
 * construction.
 */
package com.syvovex.batterymanager.base

import android.app.Application
import androidx.lifecycle.ViewModel
import com.syvovex.batterymanager.App

open class AppViewModel : ViewModel() {

    private val application: Application = App.getInstance()

    protected fun getApplication(): Application {
        return application
    }
}
