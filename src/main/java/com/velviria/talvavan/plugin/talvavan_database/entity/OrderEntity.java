/*
 * The order version of ContactEntity: OrderWrapper's fields plus a boxed Long row id, which stays
 * null until setId is called.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

/**
 * One row of MMC_ORDER_TABLE (schema in MmcRoomDatabase_Impl): the order and its row id.
 */
public class OrderEntity extends OrderWrapper {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
