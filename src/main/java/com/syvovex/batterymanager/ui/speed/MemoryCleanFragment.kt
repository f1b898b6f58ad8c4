/*
 * Shows a memory-usage gauge: each time the fragment becomes visible, a number counts from the
 * measured usage to a target percent over five seconds while a ring spins, then the gauge recolors
 * and waits for a tap that opens CleanMemoryActivity. The target comes from the "memory_sp"
 * preferences. For five minutes after a tap it is the real usage recorded at that tap. Otherwise
 * it is a random value derived from current usage, replaced at most every three minutes. The
 * animators live in fields so that a new scan or the destruction of the view can cancel the
 * previous ones.
 */
package com.syvovex.batterymanager.ui.speed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.base.LazyFragment
import com.syvovex.batterymanager.clean.PurchaseViewModel
import com.syvovex.batterymanager.databinding.SpeedFragmentBinding
import com.syvovex.batterymanager.ui.MainActivity
import com.syvovex.batterymanager.util.RewardAdHelper

class MemoryCleanFragment : LazyFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every view access goes through
     * requireBinding.
     */
    private var binding: SpeedFragmentBinding? = null

    /**
     * The count-up animator; it is replaced on each scan, and its end listener switches the gauge
     * into its tappable state.
     */
    private var scanAnimator: ValueAnimator? = null

    /**
     * Spins animCircle during a scan; it is stopped by the end listener, or cancelled by a new
     * scan or onDestroyView.
     */
    private var rotateAnimator: ObjectAnimator? = null

    private var animatorSet: AnimatorSet? = null

    private fun startMemoryScan() {
        activity?.let {
            val curMemory = readMemoryUsage(it)

            // A new random value is shown at most every 3 minutes, and only if no clean ran in the last 5 minutes
            val showMemory = if (System.currentTimeMillis() - getCleanTime(it) > 5 * 60 * 1000) {
                if (System.currentTimeMillis() - getShowTime(it) > 3 * 60 * 1000) {
                    // Picks a target from current usage: 95 gives 90..99, 85 gives 85..90, 70
                    // gives 80..90, and 40 gives 60..90, so the target is never below 60.
                    val randomP = if (curMemory >= 90) {
                        (90..99).random()
                    } else if (curMemory >= 80) {
                        (curMemory..90).random()
                    } else if (curMemory < 50) {
                        (60..90).random()
                    } else {
                        (curMemory + 10..90).random()
                    }
                    // Stores the value and when it was shown, so visits within three minutes reuse
                    // it from getShownPercent.
                    putShownPercent(it, randomP)
                    putShowTime(it, System.currentTimeMillis())
                    randomP
                } else {
                    getShownPercent(it)
                }

            } else {
                // This is the real usage stored by the tap handler at click time.
                getSavedPercent(it)
            }
            requireBinding().animBg.setImageResource(R.drawable.clean_module_memory_circle_blue)
            requireBinding().animCircle.setImageResource(R.drawable.clean_module_memory_anim_blue)
            requireBinding().animSmallCircle.setImageResource(R.drawable.clean_module_memory_circle_small_blue)
            requireBinding().tvMemorySpeed.text = getString(R.string.scanning_point)
            requireBinding().tvMemorySpeed.textSize = 15f
            // The gauge cannot be tapped until the count-up ends and the end listener enables it
            // again.
            requireBinding().animBg.isEnabled = false
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would restyle the gauge with the old target.
            scanAnimator?.removeAllUpdateListeners()
            scanAnimator?.removeAllListeners()
            scanAnimator?.cancel()
            scanAnimator = null
            val vaAnimator = ValueAnimator.ofInt(curMemory, showMemory)
            vaAnimator.duration = 5000
            scanAnimator = vaAnimator
            scanAnimator?.addUpdateListener {
                val p = it.animatedValue as Int
                requireBinding().tvMemoryProgress.text = "$p%"
            }
            // The end listener gets showMemory, not the animated value, so its colour choice
            // matches the final number shown.
            scanAnimator?.addListener(AnimationEndListener(showMemory, this))

            rotateAnimator?.cancel()
            val rotateAnimator0 = ObjectAnimator.ofFloat(requireBinding().animCircle, "Rotation", 0.0f, 360.0f)
            // A full turn every 100 ms, repeated until cancelled, so the spin goes on only while
            // the count-up runs.
            rotateAnimator0.duration = 100
            rotateAnimator0.interpolator = LinearInterpolator()
            rotateAnimator0.repeatCount = ValueAnimator.INFINITE
            rotateAnimator0.repeatMode = ValueAnimator.RESTART
            rotateAnimator = rotateAnimator0

            animatorSet?.cancel()
            val animatorSet0 = AnimatorSet()
            // Runs the count-up and the spin together; the set is kept so that the next scan or
            // onDestroyView can cancel both.
            animatorSet0.play(vaAnimator).with(rotateAnimator0)
            animatorSet0.start()
            animatorSet = animatorSet0
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the update listener stops it from calling requireBinding on a view that is
        // about to be nulled.
        scanAnimator?.removeAllListeners()
        scanAnimator?.removeAllUpdateListeners()
        scanAnimator?.cancel()
        rotateAnimator?.cancel()
        animatorSet?.cancel()
        binding = null
    }

    override fun onInvisible() {
        super.onInvisible()
        (activity as? MainActivity)?.clearLightStatusBar()
    }

    override fun onVisible() {
        super.onVisible()
        // Starts a new scan on every visit, which cancels any scan still running.
        startMemoryScan()
        (activity as? MainActivity)?.setLightStatusBar()
        // This only hides the banner; the banner itself is shown by loadAd when the purchase check
        // returns false.
        if (PurchaseViewModel.isPurchased()) {
            requireBinding().cleanBottomAdContainer.visibility = View.GONE
        }
    }

    private fun getCleanTime(context: Context): Long {
        return context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getLong("memory_clean_time", 0)
    }

    private fun getShowTime(context: Context): Long {
        return context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getLong("memory_show_time", 0)
    }

    private fun getShownPercent(context: Context): Int {
        return context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getInt("memory_show", 0)
    }

    /**
     * Holds the fragment so that, when the count-up ends, it can stop the spin and set the colours
     * by the target percent.
     */
    class AnimationEndListener(private val percent: Int, private val fragment: MemoryCleanFragment): Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            fragment.requireBinding().animBg.isEnabled = true
            fragment.rotateAnimator?.cancel()
            fragment.requireBinding().tvMemorySpeed.text = fragment.getString(R.string.click_to_accelerate)
            fragment.requireBinding().tvMemorySpeed.textSize = 17f
            // A target under 60 keeps the blue images; a target of 60 or more switches to orange.
            if (percent < 60) {
                fragment.requireBinding().animBg.setImageResource(R.drawable.clean_module_memory_circle_blue)
                fragment.requireBinding().animCircle.setImageResource(R.drawable.clean_module_memory_anim_blue)
                fragment.requireBinding().animSmallCircle.setImageResource(R.drawable.clean_module_memory_circle_small_blue)
            } else {
                fragment.requireBinding().animBg.setImageResource(R.drawable.clean_module_memory_circle_orange)
                fragment.requireBinding().animCircle.setImageResource(R.drawable.clean_module_memory_anim_orange)
                fragment.requireBinding().animSmallCircle.setImageResource(R.drawable.clean_module_memory_circle_small_orange)
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A tap stores the real usage and the time, so the next scans within five minutes count
        // toward that saved value and not a random one.
        requireBinding().animBg.setOnClickListener {
            activity?.let {
                putSavedPercent(it, readMemoryUsage(it))
                putCleanTime(it, System.currentTimeMillis())
                startActivityForResult(Intent(activity, CleanMemoryActivity::class.java), 1)
            }
        }
    }

    private fun loadAd(activity: Activity) {
        if (activity is MainActivity) {
            // The banner is added only inside the callback, and only when the result is not
            // purchased.
            activity.viewModel.checkPurchase(activity) { isPurchased ->
                if (!isPurchased) {
                    requireBinding().cleanBottomAdContainer.visibility = View.VISIBLE
                    // The container is made visible first because onVisible may have set it to
                    // GONE.
                    RewardAdHelper.addBannerAd(activity, requireBinding().cleanBottomAdContainer, "ca-app-pub-0000000000000000/0000000000")
                }
            }
        }
    }

    private fun putSavedPercent(context: Context, percent: Int) {
        context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit().putInt("memory_save", percent).apply()
    }

    private fun putShownPercent(context: Context, percent: Int) {
        context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit().putInt("memory_show", percent).apply()
    }

    private fun putCleanTime(context: Context, time: Long) {
        context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit().putLong("memory_clean_time", time).apply()
    }

    private fun putShowTime(context: Context, time: Long) {
        context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).edit().putLong("memory_show_time", time).apply()
    }


    private fun getSavedPercent(context: Context): Int {
        return context.getSharedPreferences("memory_sp", Context.MODE_PRIVATE).getInt("memory_save", 0)
    }

    /**
     * totalMem and availMem come from the system's MemoryInfo.
     */
    private fun readMemoryUsage(activity: Activity): Int {
        val activityManager = activity.application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Percent of total memory in use, truncated toward zero: 1.5 GB free of 4 GB gives 62.
        return (((memoryInfo.totalMem - memoryInfo.availMem) * 100.0f / memoryInfo.totalMem.toFloat()).toInt())
    }

    /**
     * Throws a NullPointerException if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false, so the returned root is added to the container by the fragment
        // framework.
        binding = SpeedFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the toolbar as the action bar and starts the ad check once per view creation, not
        // on every visit.
        activity?.let {
            (it as? AppCompatActivity)?.setSupportActionBar(requireBinding().toolCoolingDown)
            loadAd(it)
        }
    }
}
