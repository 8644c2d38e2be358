/*
 * Declares the two DAO getters; MmcRoomDatabase_Impl creates each DAO on first call and returns
 * that same instance afterward.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import androidx.room.RoomDatabase;

import app.data.ContactDao;
import app.data.OrderDao;

/**
 * The persons store (MMCUSER_ROOM.db): contacts and the services bought for them. Room's builder
 * loads MmcRoomDatabase_Impl, which hands out the DAOs in app.data.
 */
public abstract class MmcRoomDatabase extends RoomDatabase {

    public abstract ContactDao contactDao();

    public abstract OrderDao orderDao();
}
