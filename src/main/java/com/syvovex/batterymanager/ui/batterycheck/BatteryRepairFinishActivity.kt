/*
 * Shows the result of a battery repair run. start() opens this screen with a repair count and
 * finishes the caller, and onCreate chooses the status texts from that count. The screen also gets
 * a green status bar and a toolbar with a back arrow, and it shows a banner ad only when the
 * purchase check reports no purchase.
 */
package com.syvovex.batterymanager.ui.batterycheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.en.quaratro.dcjwys.R
import com.jaeger.library.StatusBarUtil
import com.syvovex.batterymanager.clean.PurchaseViewModel
import com.syvovex.batterymanager.base.BaseActivity
import com.syvovex.batterymanager.util.RewardAdHelper

class BatteryRepairFinishActivity : BaseActivity() {
    /**
     * Created directly with NewInstanceFactory when the activity is constructed, so it is a plain
     * object owned by this activity instance.
     */
    private var viewModel: PurchaseViewModel =
        ViewModelProvider.NewInstanceFactory().create(PurchaseViewModel::class.java)

    companion object {
        fun start(activity: Activity, repairNum: Int) {
            val intent = Intent(activity, BatteryRepairFinishActivity::class.java)
            intent.putExtra("extra_repair_num", repairNum)
            activity.startActivity(intent)
            // Because the caller is finished, pressing back here does not return to it.
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.battery_repair_finish_activity)

        // tint the status bar with the app's green
        StatusBarUtil.setColor(this,
            ContextCompat.getColor(this, R.color.app_green), 0)
        setupToolbar()
        loadBannerAd()

        val repairStatus = findViewById<TextView>(R.id.tv_repair_status)
        val repairResult = findViewById<TextView>(R.id.tv_repair_result)

        // A missing extra defaults to 0 and is shown as the no-repair case.
        val repairNum = intent.getIntExtra("extra_repair_num", 0)
        if (repairNum == 0) {
            repairStatus.text = getString(R.string.no_repair)
            repairResult.text = getString(R.string.battery_status_good)
        } else {
            repairStatus.text = getString(R.string.repair_success)
            val resultText = getString(R.string.repair_num_info)
            // repair_num_info is used as a format string, so its placeholder is filled with the
            // count; for example, a repairNum of 3 puts 3 into the text.
            repairResult.text = resultText.format(repairNum)


        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.tool_cooling_down).apply {
            setTitle(R.string.Repair)
            setTitleTextColor(ContextCompat.getColor(this@BatteryRepairFinishActivity, android.R.color.white))

            // The toolbar is registered as the support action bar so the up arrow set below
            // appears; its title and title color are set first.
            setSupportActionBar(this)
            // action bar with the back arrow icon
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.arrow_back)
            }
        }

    }

    private fun loadBannerAd() {
        viewModel.checkPurchase(this) {
            // it is the purchase flag; when it is true, the banner frame keeps its layout
            // visibility and no ad is requested.
            if(!it) {
                val adLayout = findViewById<View>(R.id.frame_add_banner)
                adLayout.visibility = View.VISIBLE
                RewardAdHelper.addBannerAd(this, findViewById<FrameLayout>(R.id.frame_add_banner), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            }
        }
    }
}
