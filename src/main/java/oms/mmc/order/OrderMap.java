/*
 * Pairs an order id and app id, fixed at creation through newInstance, with a mutable string map;
 * putString overwrites an existing key and getString returns null for a key never stored.
 */
package oms.mmc.order;

import java.util.HashMap;

/**
 * 一个订单记录：订单号、应用 id 和若干键值（如 "content"、"paycode"）。
 */
public class OrderMap {
    private String orderId;
    private String appId;
    private final HashMap<String, String> values = new HashMap<>();

    public static OrderMap newInstance(String orderId, String appId) {
        OrderMap orderMap = new OrderMap();
        orderMap.orderId = orderId;
        orderMap.appId = appId;
        return orderMap;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAppId() {
        return appId;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
