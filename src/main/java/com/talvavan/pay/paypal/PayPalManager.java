/*
 * A singleton PayPalManager is built when SingletonHolder loads; getPayConfig returns null, so
 * callers must handle a missing config.
 */
package com.talvavan.pay.paypal;

public class PayPalManager {

    public PayPalManager() {
    }

    public static PayPalManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public PayPalConfig getPayConfig() {
        // Returns null every time, so callers get no PayPal config from here.
        return null;
    }

    public static class SingletonHolder {
        public static final PayPalManager instance = new PayPalManager();

        public static PayPalManager getInstance() {
            return instance;
        }
    }
}
