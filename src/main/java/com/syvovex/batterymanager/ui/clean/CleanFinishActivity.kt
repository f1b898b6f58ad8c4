/*
 * Shows the result of a clean: a success Lottie animation, a title and an optional description
 * taken from the intent extras. CleanFinishLauncher.start opens it for a result. Leaving through
 * the system back button or the toolbar arrow finishes it with RESULT_OK, which CleaningActivity
 * uses to close itself too.
 */
package com.syvovex.batterymanager.ui.clean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.base.BaseActivity
import com.syvovex.batterymanager.databinding.CleanModuleFinishBinding

class CleanFinishActivity : BaseActivity() {
    private lateinit var viewBinding: CleanModuleFinishBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = CleanModuleFinishBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setupViews()
        bindTexts()
    }

    private fun setupViews() {
        adjustStatusBarHeight()
        setImmersiveStatusBar()
        setupToolbar()
        viewBinding.lottieView.setAnimation("lottie/complete/success.json")
        viewBinding.lottieView.playAnimation()
    }

    private fun setupToolbar() {
        // Blanking the toolbar title keeps the action bar from showing the activity label; tvTitle
        // shows the text instead.
        viewBinding.toolbar.title = ""
        setSupportActionBar(viewBinding.toolbar)
        viewBinding.toolbar.setNavigationIcon(R.drawable.clean_module_ic_arrow_left_white)
        viewBinding.toolbar.setNavigationOnClickListener { onBackPressed() }
        viewBinding.tvTitle.setText(R.string.clean_module_clean_finish)
    }

    private fun bindTexts() {
        val title = intent.getStringExtra(CleanFinishLauncher.EXTRA_TITLE)
        val desc = intent.getStringExtra(CleanFinishLauncher.EXTRA_DESC)
        viewBinding.tvComplete.text = title
        // A null or empty description hides the line instead of leaving an empty gap; the text is
        // still set either way.
        if (desc.isNullOrEmpty()) {
            viewBinding.tvDescription.visibility = View.GONE
        }
        viewBinding.tvDescription.text = desc
    }

    /**
     * Leaving by back always reports RESULT_OK, never RESULT_CANCELED, so CleaningActivity closes
     * as well.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object CleanFinishLauncher {
        const val EXTRA_TITLE: String = "extra_title"
        const val EXTRA_DESC: String = "extra_desc"

        /**
         * title and desc may be null. code comes back in the caller's onActivityResult, where
         * CleaningActivity checks for 1.
         */
        fun start(activity: Activity, title: String?, desc: String?, code: Int) {
            val intent = Intent(activity, CleanFinishActivity::class.java)
                .apply {
                    putExtra(EXTRA_TITLE, title)
                    putExtra(EXTRA_DESC, desc)
                }
            activity.startActivityForResult(intent, code)
        }
    }
}
