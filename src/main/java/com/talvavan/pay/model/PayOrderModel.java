/*
 * An order as mapped from JSON under snake_case names. The getters add three rules: isPay is true
 * only for the exact status "paid", getPayUrlByPayMethod gives null when no URL map came or the
 * method is not a key, and getPayModule never returns null.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/** An order as the pay server answers it; paid only when the server says so. */
public class PayOrderModel implements Serializable {
    @SerializedName("order_id")
    public String orderId;
    public String subject;
    public String currency;
    public String description;
    @SerializedName("created_at")
    public String createdAt;
    /**
     * Both amounts are primitives, so a missing JSON value reads as 0.
     */
    public float amount;
    @SerializedName("original_amount")
    public float originalAmount;
    @SerializedName("pay_status")
    public String payStatus;
    @SerializedName("pay_urls")
    public Map<String, String> payUrls;
    @SerializedName("pay_module")
    public PayModule payModule;

    public String getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginalAmount() {
        return originalAmount;
    }

    public boolean isPay() {
        // Called on the literal, so a null payStatus gives false and not an exception.
        return "paid".equals(payStatus);
    }

    public String getPayUrlByPayMethod(String method) {
        return payUrls == null ? null : payUrls.get(method);
    }

    /** The module an order was made in; an order without one reports an empty title. */
    public PayModule getPayModule() {
        // A new empty PayModule is made on each call when none came and is not stored, so repeated
        // calls return different objects.
        return payModule == null ? new PayModule() : payModule;
    }

    public static class PayModule implements Serializable {
        public String title = "";

        public String getTitle() {
            return title;
        }
    }
}
