/*
 * Every query made with these gets an empty list, whatever skus are named.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's SkuDetailsParams (see BillingClient). */
public class SkuDetailsParams {
    public List<String> skusList;
    public String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
