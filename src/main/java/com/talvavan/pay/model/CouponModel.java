/*
 * A coupon as mapped from JSON. The amounts are boxed, so a field missing from the JSON stays
 * null, and getSave, getMaxSave and getDiscount turn null into 0f, so callers never see a null
 * amount. scope itself may be null.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coupon of the user: type "save" (save off), "random" (save off, at most maxSave) or
 * "discount" (the percent left to pay), usable from the scope's amount up.
 */
public class CouponModel implements Serializable {
    public String name;
    public String code;
    public String type;
    public Float save;
    @SerializedName("max_save")
    public Float maxSave;
    public Float discount;
    public ScopeModel scope;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public Float getSave() {
        return save == null ? 0f : save;
    }

    public Float getMaxSave() {
        return maxSave == null ? 0f : maxSave;
    }

    public Float getDiscount() {
        return discount == null ? 0f : discount;
    }

    public ScopeModel getScope() {
        return scope;
    }

    public static class ScopeModel implements Serializable {
        @SerializedName("coupon_id")
        public String couponId;
        /**
         * A primitive, so it is 0 when the JSON has no amount.
         */
        public float amount;

        public String getCouponId() {
            return couponId;
        }

        public float getAmount() {
            return amount;
        }
    }
}
