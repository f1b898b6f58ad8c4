/*
 * Manages a Google Play Billing subscription for one fixed product and reports whether that
 * subscription is active. The init block builds the billing client with this view model as the
 * purchase listener, then starts a connection. checkPurchase chooses between a fresh subscription
 * query and a confirmation query, based on the order JSON cached in the "purchase_sp" preferences.
 * subscribe looks up the product, publishes its price and launches the purchase flow, whose
 * outcome arrives in onPurchasesUpdated. The companion object holds an in-memory purchased flag
 * and the preference helpers that every path shares.
 */
package com.syvovex.batterymanager.clean

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.syvovex.batterymanager.App
import com.syvovex.batterymanager.base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchaseViewModel : AppViewModel(), PurchasesUpdatedListener {

    /**
     * Set to true once for each purchase that onPurchasesUpdated receives with an OK result;
     * nothing in this class sets it to false.
     */
    val purchaseResult = MutableLiveData<Boolean>()
    /**
     * Receives the formatted price string of the product that subscribe finds, written on the main
     * dispatcher of viewModelScope.
     */
    val priceLiveData = MutableLiveData<String>()

    private var billingClient: BillingClient

    /**
     * True from construction until the first checkPurchase call that finds a cached order JSON.
     * After that, calls with a cached JSON report true to their block without querying Play.
     */
    private var ready = false
    /**
     * Written by the billing callbacks and polled by querySubscription, which waits until it
     * becomes true.
     */
    private var connected = false

    init {
        billingClient = BillingClient.newBuilder(getApplication()).apply {
            setListener(this@PurchaseViewModel)
            enablePendingPurchases()
        }.build()

        ready = true

        // 连接到Google Play
        connectBilling()
    }

    /**
     * On setup, only response code 0 (OK) marks the client as connected; any other code leaves
     * connected false and does not retry.
     */
    fun connectBilling() {
        // 启动与 Google Play 的通信，互动之前必须这样做。
        billingClient.startConnection(object : BillingClientStateListener {
            // 与 Google Play 建立连接时调用。
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                storePurchaseJson("connection setup finished")
                if (billingResult.responseCode == 0) {
                    // 客户端能够开始与 Google Play 通信。
                    connected = true
                    storePurchaseJson("connection success")
                }
            }

            // 意外丢失与 Google Play 的连接时调用。
            // 通过使用 startConnection() 方法实现重新连接逻辑。
            override fun onBillingServiceDisconnected() {
                storePurchaseJson("connection disconnected")
                connected = false
                // Reconnects at once, with no delay, so each disconnect starts a new setup whose
                // result again sets the connected flag.
                connectBilling()
            }
        })
    }

    /**
     * Reports the subscription state to block on the main dispatcher and copies it into
     * PurchaseStore. With no cached JSON, it queries Play once the connection is ready. With a
     * cached JSON on the first call, it records subscription history, re-queries through sureOrder
     * and clears ready. On later calls with a cached JSON, it passes true to block but stores
     * false.
     */
    fun checkPurchase(activity: Activity, block: (purchased: Boolean) -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                val purchaseJson = loadPurchaseJson()
                if (purchaseJson == null) {
                    val queryResult = querySubscription()
                    block(queryResult)
                    setPurchased(queryResult)
                } else if (!ready) {
                    block(true)
                    setPurchased(false)
                } else {
                    saveSubscribeHistory(true)
                    val queryResult = sureOrder()
                    block(queryResult)
                    setPurchased(queryResult)
                    ready = false
                }
            }
        }
    }

    /**
     * Applies the same query and bookkeeping as querySubscription, but without waiting for the
     * connection. A matching purchase in state 1 (PURCHASED) caches its order JSON and makes the
     * result true; any other state clears the cache. An empty list or a non-zero response code
     * also clears the cache and returns false.
     */
    private suspend fun sureOrder(): Boolean = withContext(Dispatchers.IO) {
        var success = false
        val result = billingClient.queryPurchases("subs")
        storePurchaseJson("${result.responseCode} - ${result.billingResult.responseCode}")
        if (result.responseCode == 0) {
            val list = result.purchasesList
            if (list != null && list.isNotEmpty()) {
                for (p in list) {
                    storePurchaseJson("$p")
                    // Purchases of other products are logged but ignored, so they neither set
                    // success nor clear the cache.
                    if (p.sku == "cewkg4dnb3thusoa_ad") {
                        if (p.purchaseState == 1) {
                            storePurchaseJson("交易成功")
                            savePurchaseJson(p.originalJson)
                            success = true
                        } else {
                            clearPurchase()
                            storePurchaseJson("交易失败")
                        }
                    }
                }
            } else {
                clearPurchase()
                storePurchaseJson("没有交易")
            }
        } else {
            clearPurchase()
            storePurchaseJson("没有交易")
        }
        success
    }

    /**
     * Polls every 100 ms until the connection callback sets connected, then checks purchases by
     * the same rules as sureOrder. The result is true only if a matching purchase is in the
     * purchased state.
     */
    private suspend fun querySubscription(): Boolean = withContext(Dispatchers.IO) {
        var success = false
        while (!connected) {
            delay(100)
        }
        // Reads purchases of the "subs" type, where responseCode 0 means OK.
        val result = billingClient.queryPurchases("subs")
        storePurchaseJson("${result.responseCode} - ${result.billingResult.responseCode}")
        if (result.responseCode == 0) {
            val list = result.purchasesList
            if (list != null && list.isNotEmpty()) {
                for (p in list) {
                    storePurchaseJson("$p")
                    if (p.sku == "cewkg4dnb3thusoa_ad") {
                        if (p.purchaseState == 1) {
                            storePurchaseJson("交易成功")
                            savePurchaseJson(p.originalJson)
                            success = true
                        } else {
                            storePurchaseJson("交易失败")
                            clearPurchase()
                        }
                    }
                }
            } else {
                storePurchaseJson("没有交易")
                clearPurchase()
            }
        } else {
            storePurchaseJson("没有交易")
            clearPurchase()
        }
        success
    }

    /**
     * Looks up details for the single subscription product. For the matching entry, it publishes
     * the price and opens the Play purchase screen on the given activity. The outcome arrives
     * later in onPurchasesUpdated and is not returned here; a failed lookup is only logged.
     */
    fun subscribe(activity: Activity) {
        viewModelScope.launch {
            // 初始化可用产品列表
            val skuList = ArrayList<String>()
            skuList.add("cewkg4dnb3thusoa_ad")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList)
            params.setType("subs")

            // 调用异步api查查询详细订阅信息
            val skuDetailsResult = withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(params.build())
            }

            // 处理查询结果
            if (skuDetailsResult.billingResult.responseCode == 0) {
                storePurchaseJson("查询成功：${skuDetailsResult.skuDetailsList}")
                skuDetailsResult.skuDetailsList?.forEach {
                    storePurchaseJson("结果：$it")
                    val title = it.sku
                    val price = it.price

                    if (title == "cewkg4dnb3thusoa_ad") {
                        storePurchaseJson("查询的结果价格：$price")
                        // 根据实际情况来，这里将价格显示到UI上
                        priceLiveData.value = price

                        // 拉起支付
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(it).build()
                        // Runs on the main dispatcher of viewModelScope, the UI thread that the
                        // billing library expects for this call.
                        val responseCode = billingClient.launchBillingFlow(activity, flowParams)
                        storePurchaseJson("pay product responseCode: ${responseCode.responseCode}")
                    }
                }
            } else {
                storePurchaseJson("查询失败：${skuDetailsResult.billingResult.responseCode} - ${skuDetailsResult.billingResult.debugMessage}")
            }
        }
    }

    /**
     * 购买后回调
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Code 0 is OK and 1 is USER_CANCELED; an OK result with a null list falls into the error
        // branch. Each purchase has its JSON cached before handlePurchase runs, and purchaseResult
        // is set per purchase, so an OK result with an empty list posts nothing.
        storePurchaseJson("onPurchasesUpdated : ${billingResult.responseCode} - ${billingResult.debugMessage}")

        if (billingResult.responseCode == 0 && list != null) {
            // 支付成功
            storePurchaseJson("success pay")
            for (purchase in list) {
                storePurchaseJson("purchase: $purchase") // 交易返回
                savePurchaseJson(purchase.originalJson) // 存储订单JSON

                handlePurchase(purchase)
                // 回调
                purchaseResult.value = true
            }
        } else if (billingResult.responseCode == 1) {
            // 取消
            storePurchaseJson("cancel pay")
        } else {
            // 错误
            storePurchaseJson("error pay")
        }
    }

    /**
     * 处理回调后的结果
     */
    private fun handlePurchase(purchase: Purchase) {
        // Acts only on state 1 (PURCHASED); pending purchases pass through unchanged. An
        // unacknowledged purchase is acknowledged on an IO coroutine, while the in-memory flag is
        // set to true at once, without waiting for the acknowledgement result.
        storePurchaseJson("handlePurchase: $purchase")
        val purchaseState = purchase.purchaseState
        if (purchaseState == 1) {
            storePurchaseJson("已购买")
            if (!purchase.isAcknowledged) {
                storePurchaseJson("购买交易未确认")
                viewModelScope.launch{
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                    withContext(Dispatchers.IO) {
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                    }
                }
            } else {
                storePurchaseJson("购买交易已确认")
            }
            PurchaseStore.setPurchased(true)
        }
    }

    companion object PurchaseStore {

        /**
         * Shared by every instance and not persisted, so after a process restart it stays false
         * until checkPurchase or a purchase sets it.
         */
        private var purchased=false
        fun setPurchased(value:Boolean){
            purchased=value
        }
        fun isPurchased()=purchased

        // Receives status messages; does nothing with them.
        private fun storePurchaseJson(json: String) {}

        private fun savePurchaseJson(json: String) {
            val prefs = prefs()
            prefs
                .edit()
                .putString("purchase_json", json)
                .apply()
        }

        private fun loadPurchaseJson(): String? {
            val prefs = prefs()
            return prefs.getString("purchase_json", null)
        }

        /**
         * Writing a null string makes SharedPreferences remove the key. loadPurchaseJson then
         * returns null, so checkPurchase takes its query-after-connect branch.
         */
        private fun clearPurchase() {
            val prefs = prefs()
            prefs
                .edit()
                .putString("purchase_json", null)
                .apply()
        }

        /**
         * Written as true only by the confirmation branch of checkPurchase; nothing in this class
         * reads it back.
         */
        private fun saveSubscribeHistory(enable: Boolean) {
            val prefs = prefs()
            prefs
                .edit()
                .putBoolean("subscribe_history", enable)
                .apply()
        }

        /**
         * Each helper opens the same private "purchase_sp" file through the App instance, so all
         * reads and writes share one store.
         */
        private fun prefs(): SharedPreferences {
            return App.getInstance().getSharedPreferences("purchase_sp", Context.MODE_PRIVATE)
        }
    }
}
