/*
 * Shows the subscription screen. On creation it styles the status bar, asks the view model for the
 * current purchase state (only logged) and observes purchaseResult. A true result opens
 * PurchaseDialog, and dismissing that dialog finishes the activity. The close icon finishes the
 * screen directly, and the subscribe button passes the activity to viewModel.subscribe. The
 * agreement text opens a fixed page in a Custom Tab.
 */
package com.syvovex.batterymanager.purchase

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.en.quaratro.dcjwys.R
import com.syvovex.batterymanager.base.BaseActivity
import com.syvovex.batterymanager.clean.PurchaseViewModel
import com.syvovex.batterymanager.util.LocaleUtils

class PurchaseActivity : BaseActivity() {

    /**
     * Built on first use with NewInstanceFactory, not through a ViewModelStore, so each new
     * instance of this activity gets its own view model.
     */
    private val viewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(PurchaseViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.purchase_activity)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }

        // The light-status-bar flag (API 23+) draws dark icons so they stay readable on the white
        // bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // PurchaseLogger only logs the reported state; the screen reacts to purchaseResult through
        // the observer below.
        viewModel.checkPurchase(this, PurchaseLogger)

        viewModel.purchaseResult.observe(this, object : Observer<Boolean> {
            override fun onChanged(success: Boolean) {
                // A false value changes nothing; only true shows the dialog.
                if (success) {
                    val dialog = PurchaseDialog(this@PurchaseActivity, object : PurchaseDialog.Callback {
                        override fun onDismissed() {
                            finish()
                        }
                    })
                    dialog.show()
                }
            }
        })
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btn_subscribe).setOnClickListener {
            viewModel.subscribe(this)
        }


        //点击用户协议，跳转到浏览器页面
        if (LocaleUtils.isChinese(this)) {
            val mSpannableString = SpannableString(getString(R.string.remove_ad_subscribe_policy))
            // Colors characters 14 through 19 (the end index 20 is exclusive) of the Chinese
            // string. If that string's text changes, these indices may need to move, and an end
            // index beyond its length makes setSpan throw.
            mSpannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFA200")), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE )
            val tv_agreement = findViewById<TextView>(R.id.tv_agreement)
            tv_agreement.text = mSpannableString
            tv_agreement.setOnClickListener {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(ContextCompat.getColor(this@PurchaseActivity, R.color.colorPrimary))
                builder.setShowTitle(false)
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(this, Uri.parse("http://vendor.example/pricy/app/battery/googlesubscribe.html"))
            }
        }else{
            // Outside the Chinese locale the layout's own unstyled text is kept; the click handler
            // matches the one above.
            val tv_agreement = findViewById<TextView>(R.id.tv_agreement)
            tv_agreement.setOnClickListener {
                val builder = CustomTabsIntent.Builder()
                builder.setToolbarColor(ContextCompat.getColor(this@PurchaseActivity, R.color.colorPrimary))
                builder.setShowTitle(false)
                val customTabsIntent = builder.build()
                customTabsIntent.launchUrl(this, Uri.parse("http://vendor.example/pricy/app/battery/googlesubscribe.html"))
            }
        }

    }

    /**
     * Serves as the (Boolean) -> Unit callback of checkPurchase and only writes the value to the
     * error log.
     */
    private object PurchaseLogger : (Boolean) -> Unit {
        override fun invoke(isPurchase: Boolean) {
            Log.e("zhangsan", "是否购买：$isPurchase")
        }
    }
}
