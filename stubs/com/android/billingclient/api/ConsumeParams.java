/*
 * Unlike the library, build never rejects a missing token.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeParams (see BillingClient). */
public class ConsumeParams {
    public String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
