/*
 * Holds at most one pending WeChat pay callback in a process-wide singleton; each setup replaces
 * the earlier one, and setupWXPayFinish clears it.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;

/**
 * 保存当前等待微信支付结果的回调，微信的结果页用它把结果交回 WXPay
 */
public class WXPayCallBackInstance {
    private static final WXPayCallBackInstance INSTANCE = new WXPayCallBackInstance();
    private OnWXPayEntryaCallBack callBack;

    public static WXPayCallBackInstance get() {
        return INSTANCE;
    }

    public void setupWXPayCallBack(Activity activity, OnWXPayEntryaCallBack callBack) {
        this.callBack = callBack;
    }

    public void setupWXPayFinish() {
        callBack = null;
    }
}
