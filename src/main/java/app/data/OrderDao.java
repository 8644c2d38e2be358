/*
 * Declares the data-access contract for OrderEntity records, covering lookup by key, counting,
 * bulk insertion and removal.
 */
package app.data;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;

import java.util.List;

public interface OrderDao {

    List<OrderEntity> findByKey(String key);

    long count();

    void deleteAll();

    List<Long> insertAll(List<OrderEntity> logs);

    void deleteAll(List<OrderEntity> logs);
}
