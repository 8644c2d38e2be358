/*
 * Constant analytics event keys, each paired with a label key whose text is the same key plus a
 * "_label" suffix.
 */
package app.stats;

/**
 * Analytics event keys; each value is the key as it is reported.
 */
public class OrderEventKeys {
    public static final String orderGoHome = "order_order_go_home";
    public static final String orderGoHomeLabel = "order_order_go_home_label";
    public static final String orderItemClick = "order_order_item_click";
    public static final String orderItemClickLabel = "order_order_item_click_label";
}
