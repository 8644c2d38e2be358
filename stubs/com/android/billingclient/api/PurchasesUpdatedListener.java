/*
 * Gets nextPurchase or cancellation.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's PurchasesUpdatedListener (see BillingClient). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
