/*
 * Unlike the library, build never rejects a missing token.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's AcknowledgePurchaseParams (see BillingClient). */
public class AcknowledgePurchaseParams {
    public String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
