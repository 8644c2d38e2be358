/*
 * Channel result callbacks; every outcome other than onInitFinished names the order it concerns.
 */
package oms.mmc.pay;

/**
 * 支付渠道（支付宝、微信、银联）回调给控制器的结果
 */
public interface OnPayLinstener {
    void onInitFinished();

    void onPayCancel(String orderId);

    void onPayFailture(String orderId, String msg);

    void onPaySuccessed(String orderId);
}
