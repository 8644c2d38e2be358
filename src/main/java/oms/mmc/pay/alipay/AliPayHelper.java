/*
 * Builds the Alipay order request and, once the service answers, hands the signed order string to
 * AliPay. getAlipayOrderContent runs first to produce the request body. alipay then verifies the
 * answer, notifies the order callbacks and starts payment.
 */
package oms.mmc.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import oms.mmc.pay.MMCKeyUtil;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.PayBase64;
import oms.mmc.pay.PayHelper;
import oms.mmc.pay.util.MMCPayUtil;
import oms.mmc.util.LogUtil;

public class AliPayHelper {
    public static final String TAG = AliPayHelper.class.getSimpleName();

    /** 支付宝订单标志 */
    private static final String ALIPAY_FLAG = "1";

    public static String getAlipayOrderContent(Activity activity, String userName, String productId, String serverId,
                                               MMCPayController.ServiceContent serviceContent, String productName,
                                               String productContent, String prizeId, String onLineOrderId, int platform) {
        // Common order fields with the Alipay flag, region "CN", and the device's channel and
        // unique id; serviceContent must be non-null.
        JSONObject json = OrderAsync.getOrderContentJsonObject("1", productId, serverId, serviceContent.getContentString(),
                MMCPayUtil.getChannel(activity), ALIPAY_FLAG, userName, MMCPayUtil.getUniqueId(activity), "CN", prizeId, onLineOrderId, platform);
        try {
            json.put("ali_productname", productName);
            json.put("ali_productcontent", productContent);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getAlipayOrderContent执行出错", e);
        }
        return json.toString();
    }

    /**
     * The order answer must carry a verified signature; its content holds the order id and the
     * signed order string for Alipay.
     */
    public static void alipay(Activity activity, AliPay aliPay, String result, int payType,
                              List<MMCPayController.OnOrderCallBack> callBacks) throws IOException, JSONException {
        JSONObject json = new JSONObject(result);
        String content = json.getString("content");
        // A failed signature check, or below an empty order id, ends here silently: no callback
        // fires and no payment starts. JSON errors go to the caller instead.
        if (!MMCKeyUtil.verify(content, json.getString("sign"))) {
            LogUtil.log(TAG, "[AliPay] verify error!" + result);
            return;
        }
        JSONObject order = new JSONObject(new String(PayBase64.decode(content), "UTF-8"));
        String orderId = order.optString("orderid");
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // The callbacks receive the order id before the Alipay flow opens; a missing alicontent is
        // passed on as an empty string.
        PayHelper.orderCallBackHelper(callBacks, orderId, payType);
        aliPay.pay(orderId, order.optString("alicontent"));
    }
}
