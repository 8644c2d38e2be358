/*
 * A price point as mapped from JSON. amount and originAmount are primitives that read as 0 when
 * absent, while iapList and iapPayBean may be null. priceAdjustment marks a price that has been
 * adjusted, until priceAdjustmentE. The getters return the fields as they are, with no defaults.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The price point of an order's products, with the store products (iap) that charge it. */
public class PayPointModel implements Serializable {
    public String name;
    public String currency;
    public float amount;
    @SerializedName("origin_amount")
    public float originAmount;
    @SerializedName("iap_list")
    public List<IapBean> iapList;
    @SerializedName("iap_pay")
    public IapPayBean iapPayBean;
    @SerializedName("price_adjustment")
    public boolean priceAdjustment;
    /** When the adjusted price ends, "yyyy-MM-dd HH:mm:ss". */
    @SerializedName("price_adjustment_e")
    public String priceAdjustmentE;

    public List<IapBean> getIapList() {
        return iapList;
    }

    public IapPayBean getIapPayBean() {
        return iapPayBean;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginAmount() {
        return originAmount;
    }

    public boolean isPriceAdjustment() {
        return priceAdjustment;
    }

    public String getPriceAdjustmentE() {
        return priceAdjustmentE;
    }

    /**
     * One store product for the price point: its type and its iap string, both null when absent.
     */
    public static class IapBean implements Serializable {
        public String type;
        public String iap;

        public String getType() {
            return type;
        }

        public String getIap() {
            return iap;
        }
    }

    public static class IapPayBean implements Serializable {
        /**
         * Boxed, so it is null when absent, unlike the float amounts of the outer class.
         */
        public Double amount;
        public String currency;

        public Double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
