/*
 * Builds a payment event named "$Pay" from a Builder whose setters fill fixed "$"-prefixed keys in
 * one insertion-ordered map, with addParam for extra keys; the constructor copies the pairs into
 * BaseEvent and clears the Builder's map, so each Builder yields its params once.
 */
package app.analytics2;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.BaseEvent;

/**
 * 支付
 */
public class PayEvent extends BaseEvent {

    public PayEvent(LinkedHashMap<String, String> params) {
        setEventName("$Pay");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            putParam(entry.getKey(), entry.getValue());
        }
        params.clear();
    }

    public static class Builder {

        public LinkedHashMap<String, String> params;

        public Builder() {
            params = new LinkedHashMap<>();
        }

        public Builder setGoodsName(String goodsName) {
            params.put("$goods_name", goodsName);
            return this;
        }

        public Builder setPayWay(String payWay) {
            params.put("$pay_way", payWay);
            return this;
        }

        public Builder setPayResult(boolean result) {
            // The boolean is sent as a string: true becomes "1", false becomes "0".
            params.put("$pay_result", result ? "1" : "0");
            return this;
        }

        public Builder setOrderId(String orderId) {
            params.put("$order_id", orderId);
            return this;
        }

        public Builder setPayPrice(String payPrice) {
            params.put("$pay_price", payPrice);
            return this;
        }

        public Builder setStartWay(String startWay) {
            // A null or empty start way is stored as "", so this key is never sent with a null
            // value.
            if (TextUtils.isEmpty(startWay)) startWay = "";
            params.put("$start_way", startWay);
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PayEvent build() {
            return new PayEvent(params);
        }
    }

}
