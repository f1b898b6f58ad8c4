/*
 * Loads and shows rewarded ads for one Activity, and builds adaptive banner ads. On construction
 * it asks PurchaseViewModel whether the user has purchased. Only when the answer is false does it
 * clear showing and start a load, whose callback stores or clears rewardedAd. showRewardedAd
 * repeats the purchase check and shows the ad only if one has loaded and none is marked as
 * showing. The companion sizes a banner to the screen width and adds it to a FrameLayout.
 */
package com.syvovex.batterymanager.util

import android.annotation.SuppressLint
import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.syvovex.batterymanager.clean.PurchaseViewModel

class RewardAdHelper(context: Activity) {
    /**
     * This is set when an ad is shown and cleared only inside checkConsent, so after one show no
     * further rewarded ad is shown until checkConsent runs again.
     */
    var showing = false
    val activity: Activity = context
    /**
     * The view model comes straight from NewInstanceFactory, so each helper gets its own instance,
     * not one held by the activity's ViewModelStore.
     */
    private val viewModel: PurchaseViewModel = ViewModelProvider.NewInstanceFactory().create(PurchaseViewModel::class.java)

    /**
     * 激励广告的对象
     */
    private var rewardedAd: RewardedAd? = null
    private var loadCallback: RewardedAdLoadCallback? = null

    init {
        checkConsent()
    }

    @SuppressLint("HardwareIds")
    fun checkConsent() {
        // 是否展示广告
        viewModel.checkPurchase(activity) {
            if (!it) {
                showing = false
                loadRewardedAd()
            }
        }
    }

    /**
     * 展示激励广告
     */
    fun showRewardedAd() {
        viewModel.checkPurchase(activity) {
            if (!it && rewardedAd != null && !showing) {
                showing = true
                rewardedAd?.show(activity, OnUserEarnedRewardListener {
                    Log.d("RewardAdHelper", "User earned the reward.")
                })
            }
        }
    }

    /**
     * 加载激励广告
     */
    private fun loadRewardedAd() {
        // The callback field is replaced on every load. A failed load sets rewardedAd to null, and
        // showRewardedAd then shows nothing.
        loadCallback = object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                rewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                super.onAdLoaded(ad)
                rewardedAd = ad
            }
        }
        RewardedAd.load(activity, "ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build(), loadCallback as RewardedAdLoadCallback)
    }

    companion object {

        fun addBannerAd(mContext: Activity, root: FrameLayout, adUnitId: String) {
            // Create a new ad view.
            val adView = AdView(mContext)
            // Get the ad size with screen width.
            val adSize = getAdSize(mContext)

            val adRequest = AdRequest.Builder().build()
            adView.adSize = adSize
            adView.adUnitId = adUnitId
            adView.loadAd(adRequest)
            root.addView(adView)
        }

        private fun getAdSize(activity: Activity): AdSize {
            // Determine the screen width (less decorations) to use for the ad width.
            val windowManager = activity.windowManager
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val density = outMetrics.density

            val adWidthPixels = outMetrics.widthPixels.toFloat()

            // Pixels become dp, truncated by toInt. For example, 1080 px at density 2.75 gives
            // 392.
            val adWidth = (adWidthPixels / density).toInt()

            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }
    }
}
