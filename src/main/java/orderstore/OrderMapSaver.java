/*
 * Builds one order row from an OrderMap and saves it through OrderRepository as a one-item list,
 * stamped with the current time.
 */
package orderstore;

import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.Collections;

import app.repository.OrderRepository;
import oms.mmc.order.OrderMap;

/**
 * 把订单记录写入订单表。旧版订单号即人员的 digest（出生时间#性别），paycode 记作服务名。
 */
public class OrderMapSaver {

    public static void save(Context context, OrderMap orderMap) {
        OrderWrapper order = new OrderWrapper();
        order.setOrderId(orderMap.getOrderId());
        // The contact id takes the order id, so the order stays linked to the contact row whose id
        // is that same value.
        order.setContactId(orderMap.getOrderId());
        order.setContent(orderMap.getString("content"));
        order.setService(orderMap.getString("paycode"));
        order.setCreateDate(System.currentTimeMillis());
        order.setAppId(orderMap.getAppId());
        OrderRepository.getInstance(context).saveOrders(Collections.singletonList(order));
    }
}
