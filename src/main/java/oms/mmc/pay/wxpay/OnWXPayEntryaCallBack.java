package oms.mmc.pay.wxpay;

import oms.mmc.pay.OnPayLinstener;

/**
 * 微信支付结果页（WXPayEntryActivity）回调给 WXPay 的接口
 */
public interface OnWXPayEntryaCallBack extends OnPayLinstener {
}
