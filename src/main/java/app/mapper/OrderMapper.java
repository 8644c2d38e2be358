/*
 * Converts an order between its database entity and its wrapper, copying ten fields in each
 * direction, and also turns a list of wrappers into a list of entities. createEntity and
 * createWrapper supply the blank targets for each conversion.
 */
package app.mapper;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

import converter.BaseMapper;

public class OrderMapper extends BaseMapper<OrderWrapper, OrderEntity> {
    public OrderEntity createEntity() {
        return new OrderEntity();
    }

    public OrderWrapper createWrapper() {
        return new OrderWrapper();
    }

    @Override
    public OrderWrapper toWrapper(OrderEntity entity) {
        // A null entity is not checked and throws NullPointerException at the first getter.
        OrderWrapper wrapper = createWrapper();
        wrapper.setOrderId(entity.getOrderId());
        wrapper.setContactId(entity.getContactId());
        wrapper.setTitle(entity.getTitle());
        wrapper.setContent(entity.getContent());
        wrapper.setService(entity.getService());

        wrapper.setExtendInfo(entity.getExtendInfo());
        wrapper.setCreateDate(entity.getCreateDate());
        wrapper.setPurchaseDate(entity.getPurchaseDate());
        wrapper.setAppId(entity.getAppId());
        wrapper.setExtra(entity.getExtra());
        return wrapper;
    }

    @Override
    public OrderEntity toEntity(OrderWrapper wrapper) {
        OrderEntity entity = createEntity();
        // Mirrors toWrapper field for field. Keep both directions in step, or a round trip will
        // drop a field.
        entity.setOrderId(wrapper.getOrderId());
        entity.setContactId(wrapper.getContactId());
        entity.setTitle(wrapper.getTitle());
        entity.setContent(wrapper.getContent());
        entity.setService(wrapper.getService());

        entity.setExtendInfo(wrapper.getExtendInfo());
        entity.setCreateDate(wrapper.getCreateDate());
        entity.setPurchaseDate(wrapper.getPurchaseDate());
        entity.setAppId(wrapper.getAppId());
        entity.setExtra(wrapper.getExtra());
        return entity;
    }

    public List<OrderEntity> toEntityList(List<OrderWrapper> wrapList) {
        List<OrderEntity> entities = new ArrayList<>();
        // A null or empty input yields a new empty list rather than null, so callers can iterate
        // the result directly.
        if (wrapList != null && !wrapList.isEmpty()) {
            for (int i = 0; i < wrapList.size(); i++) {
                // Order is kept, so entity i comes from wrapper i; a null element reaches toEntity
                // and throws there.
                entities.add(toEntity(wrapList.get(i)));
            }
        }
        return entities;
    }
}
