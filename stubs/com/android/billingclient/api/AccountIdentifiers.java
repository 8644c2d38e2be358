/*
 * Public fields expose both ids alongside the getters.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's AccountIdentifiers (see BillingClient). */
public class AccountIdentifiers {
    public final String obfuscatedAccountId;
    public final String obfuscatedProfileId;

    public AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
