// Stand-in for the Play Billing library (billing-3 form), which is not served here: what a billing flow reports its outcome to.
package com.android.billingclient.api;

import android.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases);
}
