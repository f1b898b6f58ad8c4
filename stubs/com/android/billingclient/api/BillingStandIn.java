// Stand-in for the Play Billing library (billing-3 form), which is not served here: the store the stand-in answers from. It starts empty, so the app is answered unpaid; only a
// test's own call may give it a purchase or a product. Nothing in the app calls this class.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandIn {

    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<SkuDetails> products = new ArrayList<>();

    private BillingStandIn() {
    }

    /** Makes queryPurchases return this purchase and a billing flow for its sku complete with it. */
    public static synchronized void givePurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** Makes querySkuDetails return this product when its sku is asked for. */
    public static synchronized void giveSkuDetails(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    /** Empties the store again. */
    public static synchronized void reset() {
        purchases.clear();
        products.clear();
    }

    static synchronized List<Purchase> purchases() {
        return new ArrayList<>(purchases);
    }

    static synchronized List<SkuDetails> products(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products) {
            if (skus.contains(product.getSku())) {
                found.add(product);
            }
        }
        return found;
    }

    static synchronized Purchase purchaseOf(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }

    /** Replaces the purchase with this token by one marked acknowledged; false if none has it. */
    static synchronized boolean acknowledge(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    purchases.set(i, new Purchase(json.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }
}
