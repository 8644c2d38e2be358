/*
 * Reports payment events to analytics through AnalyticsHelper.trackEvent, with each method using a
 * fixed event id and label. "mmc_payway" records which payment method was chosen. "mmc_order"
 * records order requests and order recovery, with their success or failure. The three Google Play
 * methods pass a caller-supplied value under their own event ids. The class holds no state, so its
 * methods are independent and can be called in any order.
 */
package oms.mmc.pay;

import android.content.Context;

import df.AnalyticsHelper;

public class UmengKey {

    /**
     * 记录选择支付宝支付
     */
    public static void chooseAliPay(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_payway", "支付宝");
    }

    /**
     * 记录选择微信支付
     */
    public static void chooseWechat(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_payway", "微信");
    }

    /**
     * 记录选择银联支付
     */
    public static void chooseUnion(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_payway", "银联");
    }

    /**
     * 记录选择google 支付
     */
    public static void chooseGoogle(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_payway", "Google Play");
    }

    /**
     * 点击请求订单
     */
    public static void reqOrder(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_order", "点击请求订单");
    }

    /**
     * 请求订单成功
     */
    public static void reqOrderSucc(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_order", "请求订单成功");
    }

    /**
     * 请求订单失败
     */
    public static void reqOrderFail(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_order", "请求订单失败");
    }

    /**
     * 点击恢复订单
     */
    public static void recoverOrder(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_order", "点击恢复订单");
    }

    /**
     * 恢复订单成功
     */
    public static void recoverOrderSucc(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_order", "恢复订单成功");
    }

    /**
     * 恢复订单失败
     */
    public static void recoverOrderFail(Context context) {
        AnalyticsHelper.trackEvent(context, "mmc_order", "恢复订单失败");
    }


    /*****************Google 支付*******************/

    /**
     * 在线发送订单的记录
     */
    public static void googlePlaySendOrder(Context context, String value) {
        // The caller's value is passed through unchanged as the label; online sending, offline
        // sending and the general flow differ only by event id.
        AnalyticsHelper.trackEvent(context, "mmc_gm_pay_send_order_flow", value);
    }

    /**
     * 离线发送订单的记录
     */
    public static void googlePlayOfflineSendOrder(Context context, String value) {
        AnalyticsHelper.trackEvent(context, "mmc_gm_pay_offline_send_order_flow", value);
    }

    /**
     * google 支付流程状态的记录
     */
    public static void googlePlayFolw(Context context, String value) {
        AnalyticsHelper.trackEvent(context, "mmc_gm_pay_flow", value);
    }

}
