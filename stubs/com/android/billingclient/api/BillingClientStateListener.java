// Stand-in for the Play Billing library (billing-3 form), which is not served here: what BillingClient.startConnection reports to.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
