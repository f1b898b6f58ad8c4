// Stand-in for the Play Billing library (billing-3 form), which is not served here: a response code (0 ok, 1 user cancelled, 4 item unavailable, 8 item not owned) and a message.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
