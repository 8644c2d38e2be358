/*
 * A plain Serializable field holder with no logic, so it can travel in an Intent or a Bundle.
 */
package com.talvavan.pay.bean;

import java.io.Serializable;

/** What the pay result tells of the Play product bought: id, type, title and price. */
public class GmProductDetails implements Serializable {
    public String productId;
    public String type;
    public String title;
    public String currency;
    public long priceAmountMicros;
}
