/*
 * Adds the row id to ContactWrapper's fields; id is a boxed Long and stays null until setId is
 * called.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.ContactWrapper;

/**
 * One row of MMC_CONTACT_TABLE (schema in MmcRoomDatabase_Impl): the contact and its row id.
 */
public class ContactEntity extends ContactWrapper {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
