// Stand-in for the Google Play Billing Library class of this name (not the real library, which no
// registry serves here): only the members this app calls. Billing answers "unavailable" unless a
// test has set purchases through BillingClient.setTestPurchases.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
