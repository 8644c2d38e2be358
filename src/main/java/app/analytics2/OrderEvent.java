/*
 * Builds an order event named "$Order": setters write fixed "$"-prefixed keys into one ordered
 * map, addParam adds any key, and the constructor copies everything into BaseEvent and clears the
 * map. Because the map is shared, addParam("$order_id", x) after setOrderId overwrites it; the
 * later call wins.
 */
package app.analytics2;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.BaseEvent;

/**
 * 下单
 */
public class OrderEvent extends BaseEvent {

    public OrderEvent(LinkedHashMap<String, String> params) {
        setEventName("$Order");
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

        public Builder setStartWay(String startWay) {
            // Null and "" both become "", so once this is called "$start_way" always holds a
            // non-null value.
            if (TextUtils.isEmpty(startWay)) startWay = "";
            params.put("$start_way", startWay);
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * The argument named payId is stored under the order id key.
         */
        public Builder setOrderId(String payId) {
            params.put("$order_id", payId);
            return this;
        }

        public Builder setOrderPrice(String orderPrice) {
            params.put("$order_price", orderPrice);
            return this;
        }

        public OrderEvent build() {
            return new OrderEvent(params);
        }
    }

}
