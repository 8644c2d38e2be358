/*
 * Loads payment data through lifecycle callbacks and the payment listener. On b it builds params,
 * then fetches order detail when params carry an order id, or else the pay point and, if coupons
 * are enabled, the user's coupons; both paths then fetch the result list. Fetched models land in
 * shared fields that getPayAmount and reportPayResult read. After payment, the listener callbacks
 * either report directly or query status through requestOrder, and a pending query also runs once
 * from a.
 */
package com.talvavan.pay;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.q_2;

import paycore.PayUtils;
import paycore.PayTracker;
import df.AnalyticsHelper;
import payrequest.PayApi;
import app.http.MmcHttpClient;
import oms.mmc.util.LogUtil;

import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;

import java.util.List;

/**
 * Subclasses supply the request parameters through createParams. This class loads the order or the
 * pay point, picks a coupon and reports the result. Every request it sends carries the tag
 * "TalvavanPayHandler".
 */
public abstract class TalvavanPayHandler implements
        androidx.lifecycle.d_2,
        paycore.OnPayListener {


    /**
     * 控制helper
     */
    public PayUtils payHelper;

    /**
     * 请求参数
     */
    public PayParams params;
    /**
     * When set, requestPoints fetches a second pay point with these params alongside the main one.
     */
    public PayParams secondaryParams;

    /**
     * 订单
     */
    public PayOrderModel order;
    public PayPointModel pointOrder;

    public List<CouponModel> coupons;
    /**
     * 支付方式
     */
    public PayChannelModel channel;
    /**
     * 是否需要在刷新数据
     */
    public boolean resumePending;
    public Handler handler;
    public FragmentActivity activity;

    public CouponModel selectedCoupon;

    /**
     * An order id selects the order path: b loads order detail, and the amount getters read order
     * rather than pointOrder.
     */
    public boolean hasOrder() {
        return params != null && !TextUtils.isEmpty(params.getOrderId());
    }

    /**
     * Coupons are fetched only when params enable them and supply both a user id and a coupon app
     * id.
     */
    public boolean canUseCoupon() {
        return params != null && params.isUseCoupon() && !TextUtils.isEmpty(params.getUserId())
                && !TextUtils.isEmpty(params.getCouponAppId());
    }

    /**
     * A custom amount of exactly 0.01 counts only when LogUtil.debug is set, so otherwise a 0.01
     * override is ignored and the loaded amount is used; a null amount never counts.
     */
    public boolean hasCustomAmount() {
        if (params.getCustomAmount() != null) {
            if (params.getCustomAmount() == 0.01f && LogUtil.debug) {
                return true;
            } else if (params.getCustomAmount() != 0.01f) {
                return true;
            }
        }
        return false;
    }

    public abstract PayParams createParams(PayParams params);

    /**
     * createParams receives a fresh PayParams and may fill it or return another; a null result
     * throws before payHelper is created.
     */
    private void initParams() {
        params = new PayParams();
        params = createParams(params);
        if (params == null) {
            throw new NullPointerException("PayParams 不能为空");
        }
        payHelper = new PayUtils();
    }

    private void loadOrder() {
        PayApi.getOrderDetail(activity, "TalvavanPayHandler", params.getOrderId(), params.getUserId(), this::onOrderRefreshed);
    }

    /**
     * Status-query callback. A paid order reports success and, with a chosen coupon, tracks the
     * saving as original minus paid: 100 and 80 give "20.0". A null or unpaid order reports
     * failure.
     */
    public final void onOrderLoaded(PayOrderModel order) {
        clearError();
        this.order = order;
        if (order != null && order.isPay()) {
            reportPayResult(true);
            clearPendingPay();
            if (selectedCoupon != null) {
                String saveAmount = String.valueOf((getOriginalAmount() - this.order.getAmount()));
                PayTracker.trackCouponSave(activity, selectedCoupon, saveAmount);
            }
            return;
        }
        reportPayResult(false);
        onPayReset();
    }


    /**
     * Keeps the coupon giving the lowest price for the loaded amount, or the custom amount when
     * hasCustomAmount holds. Coupons whose scope amount exceeds that price are skipped. A coupon
     * must beat the best so far strictly, so ties keep the earlier one, and if none lowers the
     * price selectedCoupon keeps its previous value. A null or empty list changes nothing.
     */
    public final void selectBestCoupon(List<CouponModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        coupons = list;
        float orderAmount = getPayAmount();
        if (hasCustomAmount()) {
            orderAmount = params.getCustomAmount();
        }
        float minAmount = orderAmount;
        int bestIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            CouponModel coupon = list.get(i);
            if (coupon.getScope().getAmount() > orderAmount) {
                continue;
            }
            float usePrice;
            String type = coupon.getType();
            if ("random".equals(type)) {
                //计算随机
                float save1 = orderAmount - coupon.getSave();
                // The smaller of the fixed and maximum savings applies: price 100, save 30 and
                // maxSave 20 give max(70, 80) = 80.
                float save2 = orderAmount - coupon.getMaxSave();
                usePrice = Math.max(save1, save2);
            } else if ("discount".equals(type)) {
                //计算折扣
                float discount1 = coupon.getDiscount() == 0 ? 0 : coupon.getDiscount() / 100f;
                // discount is the percentage to pay, 85 meaning 0.85, and the result is the larger
                // of that share and price minus maxSave: 100 with 85 and maxSave 10 gives max(85,
                // 90) = 90. A positive result under 0.01 is raised to 0.01.
                float discount2 = orderAmount - coupon.getMaxSave();
                usePrice = Math.max(orderAmount * discount1, discount2);
                if (usePrice > 0 && usePrice < 0.01f) {
                    usePrice = 0.01f;
                }
            } else if ("save".equals(type)) {
                //立减
                float save1 = orderAmount - coupon.getSave();
                // Same cap as the random type.
                float save2 = orderAmount - coupon.getMaxSave();
                usePrice = Math.max(save1, save2);
            } else {
                // Unknown types give no saving, so they are never selected.
                usePrice = orderAmount;
            }

            if (usePrice < minAmount) {
                minAmount = usePrice;
                bestIndex = i;
            }
        }

        if (bestIndex != -1) {
            selectedCoupon = list.get(bestIndex);
        }
    }

    /**
     * A null order is ignored and no result list is requested.
     */
    public final void onOrderRefreshed(PayOrderModel order) {
        if (order != null) {
            this.order = order;
            requestResult();
        }
    }

    /**
     * Coupons are requested only after the pay point arrives, so selectBestCoupon can read its
     * amount.
     */
    public final void onPointLoaded(PayPointModel pointOrder) {
        if (pointOrder != null) {
            this.pointOrder = pointOrder;
            requestResult();
            if (canUseCoupon()) {
                requestCoupons();
            }
        }
    }

    public final void onSecondaryPointLoaded(PayPointModel pointOrder) {

    }

    public final void onResultLoaded(ResultModel model) {
        if (model != null && model.getList() != null && !model.getList().isEmpty()) {
        }
    }

    public final void beforeOrderRequest() {

    }

    private void clearPendingPay() {

    }

    public final void onPayReset() {

    }

    private void resetPayState() {

    }

    /**
     * Without a channel nothing is reported; the tracker call also needs an order.
     */
    public final void reportPayResult(boolean success) {
        if (success && channel != null) {
            AnalyticsHelper.onEvent(activity,
                    "V3_Pay_Way",
                    channel.getMark());
        }
        if (order != null && channel != null) {
            PayTracker.trackPayResult(
                    order.getOrderId(),
                    order.getSubject(),
                    String.valueOf(order.getAmount()),
                    channel.getMark(),
                    success,
                    order.getPayModule().getTitle(), selectedCoupon, "");
        }
    }

    public final void clearError() {

    }

    public final void requestCoupons() {
        // The id from getLingjiUserId, when non-empty, takes precedence over the user id.
        String currentUserId = params.getUserId();
        if (!TextUtils.isEmpty(params.getLingjiUserId())) {
            currentUserId = params.getLingjiUserId();
        }

        PayApi.getCoupons(activity, "TalvavanPayHandler", currentUserId, params.getCouponAppId(),
                params.getCouponRule(), params.getCouponExtend(), params.getCouponExtend2(), this::selectBestCoupon);
    }

    /**
     * Returns 0 until the relevant model has loaded.
     */
    public float getPayAmount() {
        if (hasOrder()) {
            return order != null ? order.getAmount() : 0;
        }
        return pointOrder != null ? pointOrder.getAmount() : 0;
    }

    public float getOriginalAmount() {
        if (hasOrder()) {
            return order != null ? order.getOriginalAmount() : 0;
        }
        return pointOrder != null ? pointOrder.getOriginAmount() : 0;
    }

    /**
     * order must already be loaded, since its id is read for the query.
     */
    public void requestOrder() {
        beforeOrderRequest();
        String currentUserId = "";
        if (params != null) {
            currentUserId = params.getUserId();
        }
        PayApi.queryPayStatus(activity, "TalvavanPayHandler", handler, order.getOrderId(), currentUserId, 0, this::onOrderLoaded);
    }

    /**
     * 获取商品信息，用于显示，控制
     */
    public void requestPoints() {
        PayApi.getPayPoint(activity, "TalvavanPayHandler", params, this::onPointLoaded);
        if (secondaryParams != null) {
            PayApi.getPayPoint(activity, "TalvavanPayHandler", secondaryParams, this::onSecondaryPointLoaded);
        }
    }

    public final void requestResult() {
        PayApi.getPayResults(activity, "TalvavanPayHandler", params.getAppId(), this::onResultLoaded);
    }

    /**
     * initParams runs first so params exist before either request path reads them.
     */
    @Override
    public void b(q_2 owner) {
        initParams();
        if (hasOrder()) {
            loadOrder();
        } else {
            requestPoints();
        }
    }


    @Override
    public void a(q_2 lifecycleOwner) {
        // The flag is cleared after sending, so each set triggers one status query.
        if (resumePending) {
            requestOrder();
            resumePending = false;
        }
    }

    @Override
    public void h(q_2 lifecycleOwner) {
        // 取消本类发出的请求
        MmcHttpClient.getInstance().cancelTag("TalvavanPayHandler");
    }

    @Override
    public void e(q_2 owner) {
        androidx.lifecycle.c_2.c(this, owner);
    }

    @Override
    public void f(q_2 owner) {
        androidx.lifecycle.c_2.e(this, owner);
    }


    @Override
    public void i(q_2 owner) {
        androidx.lifecycle.c_2.d(this, owner);
    }

    @Override
    public void onPayCancel() {
        // Without an order id in params, the status query decides the outcome through
        // onOrderLoaded; otherwise failure is reported at once.
        if (TextUtils.isEmpty(params.getOrderId())) {
            requestOrder();
        } else {
            reportPayResult(false);
            onPayReset();
        }
    }

    @Override
    public void onPaySuccess() {
        if (TextUtils.isEmpty(params.getOrderId())) {
            requestOrder();
        } else {
            reportPayResult(true);
            clearPendingPay();
        }
    }

    @Override
    public void onPayFailed() {
        reportPayResult(false);
        resetPayState();
    }
}
