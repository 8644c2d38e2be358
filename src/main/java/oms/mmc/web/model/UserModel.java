/*
 * Plain holder of one order's person, filled from the service's JSON by field name; the getters
 * only return the fields. Fields absent from the JSON keep Java defaults: null for text, 0 for
 * birthTimestamp.
 */
package oms.mmc.web.model;

/**
 * One person of an online order, as the order service returns it (read by Gson).
 */
public class UserModel {

    public String orderId;
    public String productKey;
    public String name;
    public String userName;
    public String birthday;
    public long birthTimestamp;

    public String getOrderId() {
        return orderId;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getBirthTimestamp() {
        return birthTimestamp;
    }
}
