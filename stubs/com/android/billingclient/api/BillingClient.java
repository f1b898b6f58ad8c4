// Stand-in for the Play Billing library (billing-3 form), which is not served here: connects at once and answers from BillingStandIn, which is empty unless a test fills it, so
// the app sees no purchases, no products, and billing flows the user cancels.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BillingClient {

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(0, ""), BillingStandIn.purchases());
    }

    /** The flow is launched (0); its outcome reaches the listener on the main looper. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = BillingStandIn.purchaseOf(params.getSkuDetails().getSku());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(1, "User cancelled"), null);
                }
            }
        });
        return new BillingResult(0, "");
    }

    /** Backs the querySkuDetails extension. */
    SkuDetailsResult querySkuDetailsNow(SkuDetailsParams params) {
        List<SkuDetails> found = BillingStandIn.products(params.getSkusList());
        return new SkuDetailsResult(new BillingResult(0, ""), found);
    }

    /** Backs the acknowledgePurchase extension. */
    BillingResult acknowledgePurchaseNow(AcknowledgePurchaseParams params) {
        if (BillingStandIn.acknowledge(params.getPurchaseToken())) {
            return new BillingResult(0, "");
        }
        return new BillingResult(8, "Item not owned");
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
