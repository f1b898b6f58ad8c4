/*
 * Plays the cleaning animation: six category titles fly off and vanish on their own timers while
 * scanLoading counts up the cleaned size read from the intent. The size and its unit arrive as
 * strings from CleaningLauncher.start and are scaled so that values under 10 show in the next
 * smaller unit. When scanLoading calls back, the finish screen opens for request code 1. Once that
 * screen returns RESULT_OK, this activity passes RESULT_OK to its own caller and closes. Back is
 * disabled meanwhile, and onDestroy stops the animators.
 */
package com.syvovex.batterymanager.ui.clean

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.base.BaseActivity
import com.syvovex.batterymanager.databinding.CleanModuleCleaningBinding

class CleaningActivity : BaseActivity() {
    private lateinit var viewBinding: CleanModuleCleaningBinding
    private val startAnimator = AnimatorSet()
    private val endAnimator = AnimatorSet()
    private var countAnimator: ValueAnimator? = null

    private val otherTrashAnimator = AnimatorSet()
    private val systemTrashAnimator = AnimatorSet()
    private val adCacheAnimator = AnimatorSet()
    private val uninstallAnimator = AnimatorSet()
    private val installAnimator = AnimatorSet()
    private val memoryAnimator = AnimatorSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = CleanModuleCleaningBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setImmersiveStatusBar()

        viewBinding.cleanTitle1.setText(R.string.other_trash)
        viewBinding.cleanTitle2.setText(R.string.system_trash)
        viewBinding.cleanTitle3.setText(R.string.ad_cache)
        viewBinding.cleanTitle4.setText(R.string.uninstall_residue)
        viewBinding.cleanTitle5.setText(R.string.installation_package)
        viewBinding.cleanTitle6.setText(R.string.memory_trash)

        // The unit defaults to "MB" when the extra is missing; it may be rewritten below when the
        // size is small.
        var sizeUnit: String = intent.getStringExtra(CleaningLauncher.EXTRA_KEY_SIZE_UNIT) ?: "MB"
        // A missing or non-numeric size makes this block yield null, which falls back to 435 in
        // the current unit. Since toFloat throws before any replace runs, the unit is then left as
        // it was passed.
        val intSize = try {
            val sizeStr = intent.getStringExtra(CleaningLauncher.EXTRA_SIZE)
                ?: throw NullPointerException()
            var size: Float

            // Sizes under 10 step down one unit and are multiplied by 1000 so the counter has a
            // whole number: "3.5" GB becomes 3500 MB and "8" MB becomes 8000 KB, while "12" GB
            // stays 12 GB. Only GB and MB step down; any other unit is kept as it is.
            if (sizeUnit.contains("GB") && sizeStr.toFloat() < 10) {
                sizeUnit = sizeUnit.replace("GB", "MB")
                size = sizeStr.toFloat() * 1000
            } else if (sizeUnit.contains("MB") && sizeStr.toFloat() < 10) {
                sizeUnit = sizeUnit.replace("MB", "KB")
                size = sizeStr.toFloat() * 1000
            } else {
                size = sizeStr.toFloat()
            }
            // toInt truncates toward zero, so "25.9" MB counts to 25.
            size.toInt()
        } catch (e: Exception) {
            null
        }
        setNavigationBarColor(R.color.clean_push_storage_bg_end)
        playCleanAnimation(intSize ?: 435, sizeUnit)
    }

    /**
     * Stops these animators, the title animators and the count animator when the activity is
     * destroyed. The count animator's listener comes off first, since cancel also ends it, which
     * would open the finish screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        startAnimator.cancel()
        endAnimator.cancel()
        listOf(otherTrashAnimator, systemTrashAnimator, adCacheAnimator, uninstallAnimator,
            installAnimator, memoryAnimator).forEach { it.cancel() }
        countAnimator?.removeAllListeners()
        countAnimator?.cancel()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    private fun playCleanAnimation(size: Int, sizeStr: String) {

        viewBinding.root.visibility = View.VISIBLE

        // The returned animator is kept so onDestroy can cancel it.
        countAnimator = viewBinding.scanLoading.start(size, sizeStr) {
            launchCleanFinish()
        }

        // Each title fades, shrinks to zero scale and moves by its own dp offset over its own
        // duration. All six start at once, so they vanish one after another: memory at 1 s,
        // uninstall and install at 1.8 s, other trash at 2 s, system trash at 3 s and ad cache at
        // 4 s.
        otherTrashAnimator.play(ObjectAnimator.ofFloat(viewBinding.cleanTitle1, "alpha", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle1, "translationX", 0f, dpToPx(this, 30f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle1, "translationY", 0f, dpToPx(this, 86f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle1, "ScaleX", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle1, "ScaleY", 1f, 0f))
        otherTrashAnimator.duration = 2000
        otherTrashAnimator.start()

        systemTrashAnimator.play(ObjectAnimator.ofFloat(viewBinding.cleanTitle2, "alpha", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle2, "translationX", 0f, dpToPx(this, 70f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle2, "translationY", 0f, dpToPx(this, 182f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle2, "ScaleX", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle2, "ScaleY", 1f, 0f))
        systemTrashAnimator.duration = 3000
        systemTrashAnimator.start()

        // A negative translationX sends titles 3, 5 and 6 to the left; the other three move right.
        adCacheAnimator.play(ObjectAnimator.ofFloat(viewBinding.cleanTitle3, "alpha", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle3, "translationX", 0f, -dpToPx(this, 70f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle3, "translationY", 0f, dpToPx(this, 188f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle3, "ScaleX", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle3, "ScaleY", 1f, 0f))
        adCacheAnimator.duration = 4000
        adCacheAnimator.start()

        uninstallAnimator.play(ObjectAnimator.ofFloat(viewBinding.cleanTitle4, "alpha", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle4, "translationX", 0f, dpToPx(this, 60f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle4, "translationY", 0f, dpToPx(this, 134f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle4, "ScaleX", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle4, "ScaleY", 1f, 0f))
        uninstallAnimator.duration = 1800
        uninstallAnimator.start()


        installAnimator.play(ObjectAnimator.ofFloat(viewBinding.cleanTitle5, "alpha", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle5, "translationX", 0f, -dpToPx(this, 50f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle5, "translationY", 0f, dpToPx(this, 149f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle5, "ScaleX", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle5, "ScaleY", 1f, 0f))
        installAnimator.duration = 1800
        installAnimator.start()


        memoryAnimator.play(ObjectAnimator.ofFloat(viewBinding.cleanTitle6, "alpha", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle6, "translationX", 0f, -dpToPx(this, 40f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle6, "translationY", 0f, dpToPx(this, 104f).toFloat()))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle6, "ScaleX", 1f, 0f))
            .with(ObjectAnimator.ofFloat(viewBinding.cleanTitle6, "ScaleY", 1f, 0f))
        memoryAnimator.duration = 1000
        memoryAnimator.start()

    }

    private fun launchCleanFinish() {
        val title = intent.getStringExtra(CleaningLauncher.EXTRA_TITLE)
        val desc = intent.getStringExtra(CleaningLauncher.EXTRA_DESC)
        // Request code 1 must match the check in onActivityResult, or the finish screen's result
        // will not close this screen.
        CleanFinishActivity.CleanFinishLauncher.start(this, title, desc, 1)
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 30 dp gives
        // 82.5 + 0.5 = 83 px.
        return (dp * scale + 0.5f).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the finish screen closes this one, passing RESULT_OK on to this
        // activity's caller; any other result leaves it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object CleaningLauncher {
        const val EXTRA_TITLE: String = "extra_title"
        const val EXTRA_DESC: String = "extra_desc"
        const val EXTRA_SIZE: String = "extra_size"
        const val EXTRA_KEY_SIZE_UNIT: String = "extra_size_unit"

        /**
         * size is a number string such as "3.5", and sizeUnit is checked for "GB" or "MB" in
         * onCreate; code comes back in the caller's onActivityResult.
         */
        fun start(activity: Activity, title: String, desc: String?, size: String, sizeUnit: String, code: Int) {
            val intent = Intent(activity, CleaningActivity::class.java)
                .apply {
                    putExtra(EXTRA_TITLE, title)
                    putExtra(EXTRA_DESC, desc)
                    putExtra(EXTRA_SIZE, size)
                    putExtra(EXTRA_KEY_SIZE_UNIT, sizeUnit)
                }
            activity.startActivityForResult(intent, code)
        }
    }
}
