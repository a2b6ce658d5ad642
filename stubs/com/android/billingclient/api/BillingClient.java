// Stand-in for the Google Play Billing Library class of this name (not the real library, which no
// registry serves here): only the members this app calls. Billing answers "unavailable" unless a
// test has set purchases through BillingClient.setTestPurchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static List<Purchase> testPurchases;

    /** Test hook: purchases the next clients report as owned; null restores the unpaid answer. */
    public static void setTestPurchases(List<Purchase> purchases) {
        testPurchases = purchases;
    }

    private static BillingResult result() {
        return testPurchases == null
                ? BillingResult.newBuilder().setResponseCode(3).setDebugMessage("Billing unavailable").build()
                : BillingResult.newBuilder().setResponseCode(0).build();
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return false;
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result());
    }

    public void endConnection() {
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(result(), new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = testPurchases != null && "inapp".equals(params.productType)
                ? new ArrayList<>(testPurchases) : new ArrayList<>();
        listener.onQueryPurchasesResponse(result(), owned);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return BillingResult.newBuilder().setResponseCode(3).build();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
