/*
 * Packs a person's birth data and a paycode into a JSON string and wraps it as the ServiceContent
 * sent with a legacy order.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.pay.MMCPayController;
import oms.mmc.util.LogUtil;

/**
 * 旧版订单上传时的服务内容：人员的出生资料和 paycode。
 */
public class PayContentBuilder {

    public static MMCPayController.ServiceContent buildContent(PersonInfo person, String paycode) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", person.getName());
            object.put("gender", person.getGender());
            // Sent as seconds since the epoch, not milliseconds.
            object.put("birthday", person.getCalendar().getTimeInMillis() / 1000);
            object.put("type", person.getType());
            object.put("unknown_time", person.isUnknownTime());
            object.put("paycode", paycode);
        } catch (JSONException e) {
            // On a JSONException the keys written so far are kept, and the partial object is still
            // returned.
            LogUtil.error("buildContent", e);
        }
        return new MMCPayController.ServiceContent(1, object.toString());
    }
}
