/*
 * A dialog whose single clickable view dismisses it; every dismissal is reported through
 * Callback.onDismissed. show() does nothing if the owning activity is already finishing.
 */
package com.syvovex.batterymanager.purchase

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.en.quaratro.dcjwys.R

class PurchaseDialog(private val activity: Activity, private val callback: Callback) : Dialog(activity, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchase_dialog)

        setOnDismissListener {
            callback.onDismissed()
        }

        findViewById<View>(R.id.view_experience).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        if (activity.isFinishing)
            return

        super.show()
    }

    interface Callback {
        fun onDismissed()
    }
}
