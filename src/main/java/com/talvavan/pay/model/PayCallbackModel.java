/*
 * A mutable holder of four references, each null until its setter runs. The setters store the
 * reference only, so later changes to those objects show through this model.
 */
package com.talvavan.pay.model;

import java.io.Serializable;

/** What a pay screen knows so far (params, pay point, order, coupon), handed to a PayInfoCallback. */
public class PayCallbackModel implements Serializable {
    public PayParams payParams;
    public PayPointModel payPointModel;
    public PayOrderModel payOrderModel;
    public CouponModel couponModel;

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public void setPayPointModel(PayPointModel payPointModel) {
        this.payPointModel = payPointModel;
    }

    public void setPayOrderModel(PayOrderModel payOrderModel) {
        this.payOrderModel = payOrderModel;
    }

    public void setCouponModel(CouponModel couponModel) {
        this.couponModel = couponModel;
    }
}
