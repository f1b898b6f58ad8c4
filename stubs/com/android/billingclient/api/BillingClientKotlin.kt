// Stand-in for the Play Billing library (billing-3 form), which is not served here: the suspend forms of the product query and the acknowledgement.
package com.android.billingclient.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    withContext(Dispatchers.IO) { querySkuDetailsNow(params) }

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult =
    withContext(Dispatchers.IO) { acknowledgePurchaseNow(params) }
