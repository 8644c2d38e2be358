/*
 * This BillingClient ignores productType and returns every owned purchase.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams (see BillingClient). */
public class QueryPurchasesParams {
    public String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
