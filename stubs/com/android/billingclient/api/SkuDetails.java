package com.android.billingclient.api;

/** Stand-in for Play Billing's SkuDetails (see BillingClient); the stand-in never offers one. */
public class SkuDetails {
}
