/*
 * Shared steps that run after an order request returns. getOrderIdFromResult checks the signed
 * answer and pulls out the order id, which payFree and the order callbacks then use. The retry
 * dialog sends the same order content again through OrderAsync. All methods are static and keep no
 * state, and the controller passed in receives the final success or failure.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.List;

import oms.mmc.R;
import oms.mmc.util.LogUtil;

/**
 * 控制器下单后的共用步骤：取订单号（先校验签名）、通知订单回调、免费付费点、下单失败重试
 */
public class PayHelper {
    public static final String TAG = "PayHelper";

    /**
     * The order service answers {"content": Base64 of {"orderid":...}, "sign": ...}; null unless
     * the signature verifies and an order id is there.
     */
    public static String getOrderIdFromResult(String result) {
        // Any failure inside is caught below and yields null, such as malformed JSON, a missing
        // "content" or "sign" key, or bad Base64.
        try {
            JSONObject json = new JSONObject(result);
            String content = json.getString("content");
            if (!MMCKeyUtil.verify(content, json.getString("sign"))) {
                LogUtil.log(TAG, "[PAY] verify error!" + result);
                return null;
            }
            String orderId = new JSONObject(new String(PayBase64.decode(content), "UTF-8")).optString("orderid");
            // An absent or empty orderid gives null, so callers need only one emptiness check.
            return TextUtils.isEmpty(orderId) ? null : orderId;
        } catch (Exception e) {
            LogUtil.e(TAG, "getOrderIdFromResult执行出错", e);
            return null;
        }
    }

    /**
     * Calls each callback in list order with the same order id and code; a null list does nothing.
     */
    public static void orderCallBackHelper(List<MMCPayController.OnOrderCallBack> callBacks, String orderId, int resultCode) {
        if (callBacks == null) {
            return;
        }
        for (MMCPayController.OnOrderCallBack callBack : callBacks) {
            callBack.callback(orderId, resultCode);
        }
    }

    /**
     * 免费的付费点：订单号校验通过即算成功
     */
    public static void payFree(String result, int resultCode, String productId, String serverId, MMCPayController.ServiceContent serviceContent,
                               List<MMCPayController.OnOrderCallBack> callBacks, MMCPayController controller) {
        String orderId = getOrderIdFromResult(result);
        if (TextUtils.isEmpty(orderId)) {
            // A rejected or empty answer is reported as a failure with no order id.
            controller.onPayFailture(null, productId, serverId, serviceContent, null);
            return;
        }
        // The order callbacks hear about the order before the controller reports success.
        orderCallBackHelper(callBacks, orderId, resultCode);
        controller.onPaySuccessed(orderId, productId, serverId, serviceContent);
    }

    /**
     * 下单失败：重试同一份订单内容，或放弃（按失败回调）
     */
    public static void showRetryAddOrderDialog(final Activity activity, final String orderContent, final MMCPayController.OnOrderCallBack callBack,
                                               final OrderAsync orderAsync, final MMCPayController controller) {
        // The dialog is not cancelable, so the user must pick one button. Retry sends the
        // unchanged orderContent again with the same callback, and cancel reports a failure with
        // every argument null.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.com_velviria_pay_retry_message)
                .setCancelable(false)
                .setPositiveButton(R.string.com_velviria_pay_retry, (dialog, which) -> orderAsync.asyncRequestOrderId(activity, orderContent, callBack))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> controller.onPayFailture(null, null, null, null, null))
                .show();
    }
}
