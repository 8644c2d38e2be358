/*
 * Always gets empty lists.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetailsResponseListener (see BillingClient). */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, java.util.List<SkuDetails> skuDetails);
}
