/*
 * Carries everything a pay screen needs, as one Serializable Intent extra. genPayParams builds the
 * common case of a new order from a record and a product list. Most other fields have no setter
 * and stay at their defaults unless assigned directly. PayCouponActivity reads the same extra back
 * to fetch coupons.
 */
package com.talvavan.pay.model;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

import com.talvavan.pay.callback.PayInfoCallback;

import payapi.JsonUtils;

/**
 * What a pay screen charges for: the app, the order (or the products an order is made from) and
 * the Play options. Passed to PayActivity as a Serializable under "com_velviria_pay_intent_params".
 */
public class PayParams implements Serializable {
    public String appId;
    public String orderId;
    public String userId;
    public String sku;
    public String subject;
    public String module;
    public String entityName;
    /**
     * Also read once by genPayParams for subject, so a later name change on the record does not
     * change subject.
     */
    public RecordModel record;
    /**
     * The products are kept as JSON text rather than as objects; Products does not implement
     * Serializable.
     */
    public String productString;
    public String oldSubSku;
    public String oldToken;
    public String couponId;
    public boolean googleSub;
    public boolean skipVerify;
    /**
     * Boxed, so null means no custom amount was given, unlike the primitive flags, which default
     * to false.
     */
    public Float customAmount;
    /**
     * This and the four fields after it are passed as they are to PayApi.fetchCoupons by
     * PayCouponActivity.
     */
    public String couponAppId;
    public String couponRule;
    public String couponExtend;
    public String couponExtend2;
    public String adhibitionId;
    /**
     * Preferred over userId by PayCouponActivity when it is non-empty.
     */
    public String lingjiUserId;
    /**
     * 0 when never set.
     */
    public int orderPlatformid;
    public boolean useCoupon;
    public boolean defCountdown;
    public boolean showVipIntro;
    /** Not sent anywhere: it lives only as long as the screen that was given it. */
    public transient PayInfoCallback payInfoCallback;

    /**
     * A new order for the given products of one record (a person) of a module, e.g. appCode
     * "2044", module "elrevan", entity "contact".
     */
    public static PayParams genPayParams(Context context, String appId, String module, String entityName,
                                         RecordModel record, List<Products> products) {
        // Only appId, module, entityName, record, subject and productString are filled; every
        // other field keeps its default of null, false or 0.
        PayParams params = new PayParams();
        params.appId = appId;
        params.module = module;
        params.entityName = entityName;
        params.record = record;
        // A null record gives a null subject.
        params.subject = record != null ? record.getName() : null;
        params.productString = JsonUtils.toJson(products);
        return params;
    }

    public String getAppId() {
        return appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSku() {
        return sku;
    }

    public String getSubject() {
        return subject;
    }

    public String getProductString() {
        return productString;
    }

    public String getOldSubSku() {
        return oldSubSku;
    }

    public String getOldToken() {
        return oldToken;
    }

    public boolean isGoogleSub() {
        return googleSub;
    }

    public void setGoogleSub(boolean googleSub) {
        this.googleSub = googleSub;
    }

    public boolean isSkipVerify() {
        return skipVerify;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public Float getCustomAmount() {
        return customAmount;
    }

    public String getCouponAppId() {
        return couponAppId;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public String getCouponExtend() {
        return couponExtend;
    }

    public String getCouponExtend2() {
        return couponExtend2;
    }

    public String getAdhibitionId() {
        return adhibitionId;
    }

    public String getLingjiUserId() {
        return lingjiUserId;
    }

    public int getOrderPlatformid() {
        return orderPlatformid;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public boolean isDefCountdown() {
        return defCountdown;
    }

    public boolean isShowVipIntro() {
        return showVipIntro;
    }

    /**
     * Null on a copy rebuilt from the Intent extra, since the field is transient.
     */
    public PayInfoCallback getPayInfoCallback() {
        return payInfoCallback;
    }

    /** One product of an order: its id and, for years and months, the parameters naming them. */
    public static class Products {
        public String id;
        /**
         * A Gson JsonObject, so it is written into productString as nested JSON.
         */
        public JsonObject parameters;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public JsonObject getParameters() {
            return parameters;
        }

        public void setParameters(JsonObject parameters) {
            this.parameters = parameters;
        }
    }
}
