/*
 * Process-wide repository that reads and writes OrderEntity rows through OrderDao and maps them to
 * and from OrderWrapper with OrderMapper. Orders are looked up and deleted by a key, which
 * ContactRepository passes as a contact id when it removes a contact. Deletes do nothing when the
 * DAO is missing or the table is empty.
 */
package app.repository;

import android.app.Activity;
import android.content.Context;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import app.data.OrderDao;
import app.database.DatabaseManager;
import app.mapper.OrderMapper;

import java.util.ArrayList;
import java.util.List;

public class OrderRepository extends BaseCollectionGuard {

    /**
     * Created lazily in getInstance with double-checked locking; volatile publishes the finished
     * object to other threads.
     */
    public static volatile OrderRepository instance;

    public final OrderDao orderDao;

    public OrderRepository(Context context) {
        // An Activity is replaced by its application context so the singleton does not hold that
        // Activity.
        if (context instanceof Activity) {
            context = ((Activity) context).getApplicationContext();
        }
        orderDao = DatabaseManager.getInstance(context).getRepository().getOrderDao();
    }

    public static OrderRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderRepository.class) {
                if (instance == null) {
                    instance = new OrderRepository(context);
                }
            }
        }
        return instance;
    }

    public void removeOrders(final String key) {
        // isUnavailable is tested first so that count is never called on a null DAO.
        if (isUnavailable() || hasNoOrders()) {
            return;
        }
        List<OrderEntity> entities = orderDao.findByKey(key);
        if (hasItems(entities)) {
            orderDao.deleteAll(entities);
        }
    }

    public void clearOrders() {
        if (isUnavailable() || hasNoOrders()) {
            return;
        }
        orderDao.deleteAll();
    }

    public boolean isUnavailable() {
        return orderDao == null;
    }

    public boolean hasNoOrders() {
        return orderDao.count() <= 0;
    }

    public List<OrderWrapper> findOrders(final String key) {
        // A key with no orders yields an empty list, not null.
        return toWrappers(orderDao.findByKey(key));
    }

    public final List<OrderWrapper> toWrappers(List<OrderEntity> entities) {
        List<OrderWrapper> wrappers = new ArrayList<>();
        if (hasItems(entities)) {
            OrderMapper orderMapper = new OrderMapper();

            for (OrderEntity entity : entities) {
                wrappers.add(orderMapper.toWrapper(entity));
            }
        }
        return wrappers;
    }

    public void saveOrders(List<OrderWrapper> orders) {
        if (isUnavailable() || orders == null || orders.isEmpty()) {
            return;
        }

        OrderMapper orderMapper = new OrderMapper();

        // The mapper alone converts the list; unlike contacts, no stored row ids are looked up,
        // and the whole batch goes in a single insertAll call.
        List<OrderEntity> entityList = orderMapper.toEntityList(orders);

        orderDao.insertAll(entityList);
    }
}
