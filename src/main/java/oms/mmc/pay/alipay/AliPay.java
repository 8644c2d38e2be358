/*
 * Runs one Alipay payment off the main thread and reports its outcome to the listener on the main
 * thread.
 */
package oms.mmc.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import oms.mmc.pay.OnPayLinstener;

/**
 * 支付宝支付：把签好的订单串交给支付宝 SDK，按 resultStatus 回调（9000 成功，6001 用户取消，其余失败）
 */
public class AliPay {
    private final Activity mActivity;
    private final OnPayLinstener mListener;

    public AliPay(Activity activity, OnPayLinstener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void pay(final String orderId, final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it must not run on the main thread.
        new Thread(() -> {
            Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
            // A null result map yields a null status, which falls through to the failure branch.
            final String status = result == null ? null : result.get("resultStatus");
            // Posting to the main looper lets listeners touch views; with no listener the outcome
            // is dropped.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener == null) {
                    return;
                }
                if ("9000".equals(status)) {
                    mListener.onPaySuccessed(orderId);
                } else if ("6001".equals(status)) {
                    mListener.onPayCancel(orderId);
                } else {
                    mListener.onPayFailture(orderId, status);
                }
            });
        }).start();
    }
}
