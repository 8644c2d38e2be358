/*
 * Always answered OK here.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener (see BillingClient). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
