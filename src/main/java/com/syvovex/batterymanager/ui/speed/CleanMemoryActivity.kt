/*
 * Lists the installed apps that lack the system flag and hands them to the powerSaving view. When
 * the view reports it is done, the activity opens the finish screen with request code 1. If that
 * screen returns RESULT_OK, this activity returns RESULT_OK to its own caller and closes.
 */
package com.syvovex.batterymanager.ui.speed

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.base.BaseActivity
import com.syvovex.batterymanager.databinding.CleanMemoryActivityBinding
import com.syvovex.batterymanager.ui.clean.CleanFinishActivity

class CleanMemoryActivity : BaseActivity() {
    private lateinit var viewBinding: CleanMemoryActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = CleanMemoryActivityBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setImmersiveStatusBar()

        // The finish screen opens once the view has flown every icon in and reports it.
        viewBinding.powerSaving.setListener { launchCleanFinish() }
        viewBinding.powerSaving.setApplicationInfos(installedUserApps())
    }

    /**
     * A new mutable list, since the view removes each entry as it shows its icon.
     */
    private fun installedUserApps(): MutableList<ApplicationInfo> {
        // Flags 0 asks for no extra metadata, and the FLAG_SYSTEM bit test keeps only apps without
        // the system flag.
        return packageManager.getInstalledApplications(0)
            .filterTo(ArrayList()) { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0 }
    }

    private fun launchCleanFinish() {
        val title = getString(R.string.clear_finish)
        // Both ends of the range are included, so a random value of 14 gives the speed-up text
        // followed by "14%".
        val desc = getString(R.string.speed_up_your_phone) + (10..18).random() + "%"
        // This 1 must match the request code checked in onActivityResult.
        CleanFinishActivity.CleanFinishLauncher.start(this, title, desc, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel or a back press, leaves this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
