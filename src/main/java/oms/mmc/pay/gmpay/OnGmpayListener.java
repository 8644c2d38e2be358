/*
 * Receives a Google in-app purchase outcome: success with its proof, failure, or cancellation.
 */
package oms.mmc.pay.gmpay;

/**
 * Google 内购的结果：成功时带上订单号、购买凭证与签名，交给服务端校验
 */
public interface OnGmpayListener {
    void onGMPaySuccessed(String developerpayload, int retCode, String originalJson, String signature);

    void onPayFailture(String orderId, String msg);

    void onPayCancel(String orderId);
}
