/*
 * Builds the MM payment order request as a JSON string.
 */
package oms.mmc.pay.mmpay;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.OrderAsync;
import oms.mmc.pay.util.MMCPayUtil;

public class MMPayHelper {
    /** MM 支付订单标志 */
    private static final String MMPAY_FLAG = "4";

    public static String getMMOrderContent(Activity activity, String userName, String productId, String serverId,
                                           MMCPayController.ServiceContent serviceContent, String prizeId) {
        // Uses the same common fields as the Alipay request, but with the MM flag, no online order
        // id and platform fixed at 1; serviceContent must be non-null.
        return OrderAsync.getOrderContentJsonObject("1", productId, serverId, serviceContent.getContentString(),
                MMCPayUtil.getChannel(activity), MMPAY_FLAG, userName, MMCPayUtil.getUniqueId(activity), "CN", prizeId, null, 1).toString();
    }
}
