package oms.mmc.pay;

import oms.mmc.pay.gmpay.OnGmpayListener;
import oms.mmc.pay.mmpay.OnMMpayListener;

/**
 * 控制器的内部监听：所有支付渠道的回调
 */
public interface OnMMCPayListener extends OnGmpayListener, OnMMpayListener {
}
