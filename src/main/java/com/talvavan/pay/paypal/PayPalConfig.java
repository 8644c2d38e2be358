/*
 * Two public string fields, both null until assigned, with no logic.
 */
package com.talvavan.pay.paypal;

/** PayPal settings of the app; none is configured in this project. */
public class PayPalConfig {
    public String clientId;
    public String environment;
}
